// Stand-in for android-gif-drawable (pl.droidsonroids.gif): called when a loop of the animation ends.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
