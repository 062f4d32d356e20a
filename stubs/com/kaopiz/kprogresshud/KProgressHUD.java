// Small working replacement for the KProgressHUD UI library, with what this app calls: show()
// opens a dialog holding an indeterminate spinner that turns at the given speed, over the screen
// dimmed by the given amount; dismiss() closes it, and show() opens it again.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private boolean cancellable;
    private int animationSpeed = 1;
    private float dimAmount;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    // SPIN_INDETERMINATE is the only style.
    public KProgressHUD setStyle(Style style) {
        // The argument is ignored; the library also has pie, annular and bar styles.
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** Turns a second that the spinner makes. */
    public KProgressHUD setAnimationSpeed(int speed) {
        animationSpeed = speed;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            ProgressBar spinner = new ProgressBar(context);
            spinner.setIndeterminate(true);
            RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(1000 / animationSpeed);
            turn.setRepeatCount(Animation.INFINITE);
            turn.setInterpolator(new LinearInterpolator());
            spinner.setAnimation(turn);

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(spinner);
            dialog.setCancelable(cancellable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
