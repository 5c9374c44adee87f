// Stand-in for the pull-to-refresh library's refresh footer type.
package android.support.v4.car;

public interface k40 {
}
