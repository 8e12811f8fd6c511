/*
 * Gives libGDX interpolation curves names for screen animations. All but one constant alias a
 * built-in libGDX curve, and many names share one curve instance. The exception is shake, built by
 * oscillation while the class initialises. The curves hold no state, so one instance can drive any
 * number of actions at once.
 */
package util;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

/** Named easing curves the screens animate with (libGDX Interpolations). */
public final class Easing {
    /**
     * Aliases refer to the very same object, so BOUNCE, BOUNCE_BACK, bounce and drop are all one
     * bounceOut instance; bounceBack, by contrast, is swingOut.
     */
    public static final Interpolation BOUNCE = Interpolation.bounceOut;
    public static final Interpolation BOUNCE_BACK = Interpolation.bounceOut;
    public static final Interpolation EASE_BACK = Interpolation.swingOut;
    public static final Interpolation EASE_FADE = Interpolation.fade;
    public static final Interpolation EASE_IN_OUT = Interpolation.smooth;
    public static final Interpolation EASE_OUT = Interpolation.pow2Out;
    public static final Interpolation EASE_QUICK = Interpolation.pow3Out;
    public static final Interpolation EASE_SMOOTH = Interpolation.smooth;
    public static final Interpolation ELASTIC_OUT = Interpolation.elasticOut;
    /**
     * EXP_IN is the smooth S-curve, the same instance as EASE_IN_OUT and EASE_SMOOTH.
     */
    public static final Interpolation EXP_IN = Interpolation.smooth;
    public static final Interpolation FADE = Interpolation.fade;
    public static final Interpolation POP_IN = Interpolation.swingOut;
    public static final Interpolation RELEASE = Interpolation.pow2In;
    public static final Interpolation RISE = Interpolation.pow2Out;
    public static final Interpolation SETTLE = Interpolation.pow2Out;
    public static final Interpolation SHRINK = Interpolation.pow2In;
    public static final Interpolation SLIDE = Interpolation.pow2Out;
    public static final Interpolation SQUEEZE = Interpolation.pow2In;
    public static final Interpolation SWING_OUT = Interpolation.swingOut;
    /**
     * The lower-case names repeat many of the upper-case ones; SLIDE and slide, for example, are
     * the same pow2Out instance.
     */
    public static final Interpolation accelerate = Interpolation.pow2In;
    public static final Interpolation blink = Interpolation.fade;
    public static final Interpolation bounce = Interpolation.bounceOut;
    public static final Interpolation bounceBack = Interpolation.swingOut;
    public static final Interpolation closeSlide = Interpolation.pow2Out;
    public static final Interpolation collapse = Interpolation.pow2In;
    public static final Interpolation decelerate = Interpolation.pow2Out;
    public static final Interpolation drop = Interpolation.bounceOut;
    public static final Interpolation elastic = Interpolation.elasticOut;
    public static final Interpolation exit = Interpolation.pow2In;
    public static final Interpolation fade = Interpolation.fade;
    public static final Interpolation fadeAway = Interpolation.fade;
    public static final Interpolation fadeCurve = Interpolation.fade;
    public static final Interpolation fadeIn = Interpolation.fade;
    public static final Interpolation fadeInCurve = Interpolation.fade;
    public static final Interpolation fadeOut = Interpolation.fade;
    public static final Interpolation fadeSlow = Interpolation.fade;
    public static final Interpolation fall = Interpolation.pow2In;
    public static final Interpolation fastIn = Interpolation.pow2In;
    public static final Interpolation floatAway = Interpolation.pow2In;
    public static final Interpolation floatUp = Interpolation.pow2Out;
    public static final Interpolation fly = Interpolation.pow2Out;
    public static final Interpolation glide = Interpolation.pow2Out;
    /**
     * instant is linear, so an action using it still runs its full duration, at even speed.
     */
    public static final Interpolation instant = Interpolation.linear;
    public static final Interpolation liftAway = Interpolation.pow2In;
    public static final Interpolation linear = Interpolation.linear;
    public static final Interpolation move = Interpolation.smooth;
    public static final Interpolation overshoot = Interpolation.swingOut;
    public static final Interpolation pop = Interpolation.swingOut;
    public static final Interpolation popIn = Interpolation.swingOut;
    /**
     * popOut is the only swingIn curve: it pulls back before moving, where the swingOut names
     * overshoot at the end.
     */
    public static final Interpolation popOut = Interpolation.swingIn;
    public static final Interpolation popUp = Interpolation.swingOut;
    public static final Interpolation press = Interpolation.pow2Out;
    public static final Interpolation pressRebound = Interpolation.swingOut;
    public static final Interpolation rebound = Interpolation.swingOut;
    public static final Interpolation release = Interpolation.pow2In;
    public static final Interpolation retract = Interpolation.pow2In;
    public static final Interpolation rise = Interpolation.pow2Out;
    public static final Interpolation scaleBack = Interpolation.swingOut;
    public static final Interpolation scaleIn = Interpolation.swingOut;
    public static final Interpolation settle = Interpolation.pow2Out;
    /**
     * Unlike every other curve here it ends at 0 rather than 1, so an action using it comes back
     * to its start value instead of reaching its target.
     */
    public static final Interpolation shake = oscillation();
    public static final Interpolation shrink = Interpolation.pow2In;
    public static final Interpolation sinkAway = Interpolation.pow2In;
    public static final Interpolation slide = Interpolation.pow2Out;
    public static final Interpolation slideBack = Interpolation.swingOut;
    public static final Interpolation slideIn = Interpolation.pow2Out;
    public static final Interpolation slowOut = Interpolation.pow2Out;
    public static final Interpolation smooth = Interpolation.smooth;
    public static final Interpolation snapIn = Interpolation.swingOut;
    public static final Interpolation spin = Interpolation.smooth;
    public static final Interpolation springBack = Interpolation.swingOut;
    public static final Interpolation squeeze = Interpolation.pow2In;
    /**
     * sine eases both in and out, following half a cosine wave.
     */
    public static final Interpolation sway = Interpolation.sine;
    public static final Interpolation sweep = Interpolation.pow2Out;
    public static final Interpolation turn = Interpolation.smooth;

    /**
     * No instances; every member is static.
     */
    private Easing() {
    }

    /** Swings back and forth around the start and settles there: a shake. */
    private static Interpolation oscillation() {
        // A subclass only has to supply apply(float); libGDX's apply(start, end, a) scales this
        // result between start and end.
        return new Interpolation() {
            @Override
            public float apply(float a) {
                // Three full sine cycles (6π) whose height shrinks linearly to zero: a = 0 gives
                // 0, a = 1/12 gives 1 × 11/12 ≈ 0.92, a = 0.25 gives -1 × 0.75 = -0.75, and a = 1
                // gives 0, so values swing to both sides of the start.
                return MathUtils.sin(a * MathUtils.PI * 6) * (1 - a);
            }
        };
    }
}
