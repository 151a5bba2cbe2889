/*
 * On each animation frame, rebuilds the GradientView's shader as a horizontal gradient whose
 * window slides with the animated value, then asks the view to redraw.
 */
package com.cc.videotool.widget;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.nineoldandroids.animation.ValueAnimator;

class GradientUpdateListener implements ValueAnimator.AnimatorUpdateListener {   
	final GradientView view;
	
	 GradientUpdateListener(GradientView view) {
       this.view = view;
   }
   
   @Override
	public void onAnimationUpdate(ValueAnimator animation) {       	
       float value = (Float)animation.getAnimatedValue();
       if(value < 0) {
           return;
       }
       
       // Eight evenly spaced colors put fillColor at 3/7 and 4/7 of the window; for width 200 at
       // value 0.5 the window runs from -100 to 100, with the band near -14 to 14.
       view.gradientShader = new LinearGradient(value * view.getMeasuredWidth() - view.getMeasuredWidth(), 100, value * view.getMeasuredWidth(), 100, 
   			    new int[] {view.textColor, view.textColor, view.textColor, view.fillColor, view.fillColor, view.textColor, view.textColor, view.textColor}, 
   				null, Shader.TileMode.CLAMP);
       
       view.postInvalidate();       
	}
}
