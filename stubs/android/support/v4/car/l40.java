// Stand-in for the pull-to-refresh library's refresh header type.
package android.support.v4.car;

public interface l40 {
}
