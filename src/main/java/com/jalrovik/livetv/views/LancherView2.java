/*
 * Inflates lancher_view2 into this frame and uses its btn_versions Button as the target for both
 * focus and clicks. Gaining focus scales the button to 102% over 150 ms; losing focus raises it
 * above its siblings and scales it back to 100%.
 */
package com.jalrovik.livetv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.utils.Utils;

public class LancherView2 extends FrameLayout implements View.OnFocusChangeListener {

    private Utils utils = null;
    private Button btn_versions;

    public LancherView2(Context context){
        this(context, null);
    }

    public LancherView2(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        // Inflating with this as root attaches the layout, so btn_versions can be found right
        // after.
        LayoutInflater.from(context).inflate(R.layout.lancher_view2, this);
        this.utils = new Utils();
        btn_versions = (Button) this.findViewById(R.id.btn_versions);
        // The listener sits on the button, so the scaling animates the button, not the frame.
        btn_versions.setOnFocusChangeListener(this);
    }

    /**
     * Takes an id like the other launcher views but does nothing with it.
     */
    public void setItemImg(int id){
    }

    public void setItemImgClick(OnClickListener l){
        this.btn_versions.setOnClickListener(l);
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
        // Raises the button to the top of its parent's drawing order before it shrinks back.
        v.bringToFront();
        ViewPropertyAnimator animator = v.animate();
        animator.setDuration(150);
        animator.scaleX(1.0f);
        animator.scaleY(1.0f);
        animator.start();
    }
}
