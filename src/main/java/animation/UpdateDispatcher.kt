/*
 * Routes one ValueAnimator frame into one of eleven update branches, chosen by the integer kind
 * fixed at construction. Each branch casts target to the type its kind expects and pushes the
 * animator's value or fraction into it. A mismatched target or value type fails with
 * ClassCastException on the first frame.
 */
package animation

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media3.ui.DefaultTimeBar
import color.ColorMath
import com.pelrolia.quarante2tv.ui.category.CategoryFragment
import com.pelrolia.quarante2tv.ui.common.GradientBackground
import com.pelrolia.quarante2tv.ui.team.TeamMemberFragment
import com.qamar.curvedbottomnaviagtion.CurvedBottomNavigation
import drawer.DrawerScrim
import fade.FadingDrawable
import indicator.IndicatorAnimator
import math.Interpolation
import render.AnimatedDrawable
import render.UpdateMode

/**
 * Animator update listener shared by several animations; [kind] selects how [target] is updated.
 */
class UpdateDispatcher(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animator: ValueAnimator) {
    when (kind) {
      0 -> {
        val fade = target as ViewFadeAnimation
        // Kinds 0, 5 and the default branch need a float animator, while kinds 1 to 4 need an int
        // one.
        fade.view.setAlpha(animator.animatedValue as Float)
      }
      1 -> (target as CategoryFragment).applyAnimatedColor(animator.animatedValue as Int)
      2 -> (target as GradientBackground).setColor(animator.animatedValue as Int)
      3 -> (target as TeamMemberFragment).applyAnimatedColor(animator.animatedValue as Int)
      4 -> (target as Drawable).setLevel(animator.animatedValue as Int)
      5 -> {
        val drawable = target as FadingDrawable
        val value = animator.animatedValue as Float
        // The fraction is scaled to a 0–255 paint alpha and truncated, so 0.5 gives 127. The raw
        // fraction is also kept on the drawable.
        drawable.paint.setAlpha((255.0f * value).toInt())
        drawable.alphaFraction = value
      }
      6 -> {
        val drawable = target as AnimatedDrawable
        val mode = drawable.updateMode
        // A null update mode counts as AUTOMATIC, so only ENABLED redraws. Otherwise the root
        // layer, if any, takes the value of the drawable's own progress animator.
        if ((mode ?: UpdateMode.AUTOMATIC) == UpdateMode.ENABLED) {
          drawable.invalidateSelf()
        } else {
          val layer = drawable.rootLayer
          if (layer != null) {
            layer.setProgress(drawable.progressAnimator.currentValue())
          }
        }
      }
      7 -> (target as DrawerLayout).setScrimColor(
          ColorMath.withAlpha(-1728053248, Interpolation.lerp(DrawerScrim.SCRIM_ALPHA, animator.animatedFraction, 0)))
      8 -> {
        val indicator = target as IndicatorAnimator
        // The fraction is read from the indicator's own animator, not from the one passed in.
        indicator.state.fraction = indicator.interpolator.getInterpolation(indicator.animator.animatedFraction)
      }
      9 -> {
        val navigation = target as CurvedBottomNavigation
        val animatedFraction = animator.animatedFraction
        // Progress runs to twice the fraction, so 0.25 gives 0.5 and the end of the animation
        // gives 2.
        navigation.curvedView.setProgress(animatedFraction * 2.0f)
      }
      else -> {
        val bar = target as DefaultTimeBar
        bar.R = animator.animatedValue as Float
        bar.invalidate(bar.a)
      }
    }
  }
}
