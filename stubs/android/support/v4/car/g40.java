// Stand-in for the pull-to-refresh library's default footer creator.
package android.support.v4.car;

import android.content.Context;

public interface g40 {
    k40 a(Context context, o40 layout);
}
