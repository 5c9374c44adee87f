// Stand-in for the pull-to-refresh library's refresh layout: primary colours and header offset.
package android.support.v4.car;

public interface o40 {

    o40 a(int... primaryColorIds);

    o40 a(float headerInsetStart);
}
