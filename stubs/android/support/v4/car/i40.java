// Stand-in for the pull-to-refresh library's default header creator.
package android.support.v4.car;

import android.content.Context;

public interface i40 {
    l40 a(Context context, o40 layout);
}
