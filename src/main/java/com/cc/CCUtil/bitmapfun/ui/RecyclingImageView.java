package com.cc.CCUtil.bitmapfun.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cc.CCUtil.bitmapfun.util.RecyclingBitmapDrawable;

/**
 * 改进的ImageView 
 * @Description:解决 悬挂的内存管理技术 的问题
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    /**在本呢View从窗口分离的时候，调用这个方法让他释放资源*/
    @Override
    protected void onDetachedFromWindow() {
        // This has been detached from Window, so recycle image if necessary
        setImageDrawable(null);
        // Clearing the drawable first takes the current RecyclingBitmapDrawable out of the
        // displayed state while the view is still attached.
        super.onDetachedFromWindow();
    }


    /* (non-Javadoc)
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
    	 // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();
        
        // Call super to set new Drawable
        super.setImageDrawable(drawable);
        
        // Notify new Drawable that it is being displayed
        notifyDrawable(drawable, true);

        // 清空原有引用
        notifyDrawable(previousDrawable, false);
    }

    
	 /**
     * 进行Drawable，目前这个方法要完成的是在标记他
     * @param drawable 
     * @param isDisplayed 如果是true标记他，如果是false，取消他
     */
    private static void notifyDrawable(Drawable drawable, final boolean isDisplayed) {
        // Only RecyclingBitmapDrawable carries the displayed flag. Null and any other drawable
        // match neither branch and are ignored.
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
            
        } else if (drawable instanceof LayerDrawable) {
            // 如果这个Drawable是一个层次管理的drawable，递归地检查他的层次
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Layers are walked recursively, so a RecyclingBitmapDrawable nested inside a
            // LayerDrawable, such as a TransitionDrawable, is flagged too.
            for (int i = 0, layerCount = layerDrawable.getNumberOfLayers(); i < layerCount; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

}
