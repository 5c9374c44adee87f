// Stand-in for the pull-to-refresh library's spinner styles.
package android.support.v4.car;

public enum s40 {
    Translate, Scale, FixedBehind
}
