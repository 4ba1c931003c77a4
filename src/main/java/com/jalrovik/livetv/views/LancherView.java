/*
 * Inflates lancher_view into this frame and uses its iv_img ImageView as the target for both focus
 * and clicks. Gaining focus scales the image to 102% over 150 ms; losing focus raises it above its
 * siblings and scales it back to 100%. setItemImg loads the picture from a resource id through
 * Utils.readBitMap.
 */
package com.jalrovik.livetv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.utils.Utils;

public class LancherView extends FrameLayout implements View.OnFocusChangeListener{

    private Utils utils = null;
    private ImageView imageView;

    public LancherView(Context context){
        this(context, null);
    }

    public LancherView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        // Inflating with this as root attaches the layout, so iv_img can be found right after.
        LayoutInflater.from(context).inflate(R.layout.lancher_view, this);
        this.utils = new Utils();
        this.imageView = (ImageView) this.findViewById(R.id.iv_img);
        // The listener sits on the ImageView, so the scaling animates the image, not the frame.
        this.imageView.setOnFocusChangeListener(this);
    }

    public void setItemImg(int id){
        // id is a drawable resource id, decoded by Utils.readBitMap.
        imageView.setImageBitmap(this.utils.readBitMap(getContext(), id));
    }

    public void setItemImgClick(OnClickListener l){
        this.imageView.setOnClickListener(l);
    }

    /**
     * 获取焦点后，放大，失去焦点后，还原
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            showOnFocusAnimation(v);
        }else{
            showLoseFocusAnimation(v);
        }
    }

    private void showOnFocusAnimation(View focusView){
        ViewPropertyAnimator animator = focusView.animate();
        animator.setDuration(150);
        animator.scaleX(1.02f);
        animator.scaleY(1.02f);
        animator.start();
    }

    private void showLoseFocusAnimation(View v) {
        // Raises the image to the top of its parent's drawing order before it shrinks back.
        v.bringToFront();
        ViewPropertyAnimator animator = v.animate();
        animator.setDuration(150);
        animator.scaleX(1.0f);
        animator.scaleY(1.0f);
        animator.start();
    }
}
