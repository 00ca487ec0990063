package selneren.likecloudmusic.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import selneren.likecloudmusic.R;

/**
 * A loading dialog. The static dialog holds the one opened by show() until notshow(); isShow and
 * notshow act only on that instance.
 */
public class CustomProgress extends Dialog {

    public static CustomProgress customProgress = null;
    public static CustomProgress dialog = null;

    public CustomProgress(Context context) {
        super(context);
    }

    /**
     * Caches in customProgress, a field apart from dialog, so show, isShow and notshow never see
     * this instance.
     */
    public static CustomProgress getInstance(Context context) {
        if (customProgress == null) {
            customProgress = new CustomProgress(context);
        }
        return customProgress;
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Starts the spinner's frame animation on any focus change. The background of spinnerImageView
     * must be an AnimationDrawable, or the cast throws.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // 获得ImageView对象
        ImageView spinner = (ImageView) findViewById(R.id.spinnerImageView);
        // 获得动画背景
        AnimationDrawable spinnerDrawable = (AnimationDrawable) spinner.getBackground();
        // 执行动画
        spinnerDrawable.start();
    }

    public static boolean isShow() {

        return dialog != null && dialog.isShowing();

    }

    /**
     * A null or empty message leaves the label unchanged.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * 展示加载动画
     *
     * @param context            上下文
     * @param message            信息
     * @param cancelable         是否可以取消
     * @param cancelListener     取消监听事件
     * @return 返回一个 CustomProgress
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // A new dialog is built only when none is showing. Otherwise only the text of the showing
        // one is replaced (setMessage), and the new context, cancelable flag and listener are
        // ignored.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new CustomProgress(context, R.style.Custom_Progress);
            dialog.setTitle("");
            dialog.setContentView(R.layout.progresslayout);
            if (message == null || message.length() == 0) {
                dialog.findViewById(R.id.message).setVisibility(View.GONE);
            } else {
                TextView txt = (TextView) dialog.findViewById(R.id.message);
                txt.setText(message);
            }
            // 按返回键是否取消
            dialog.setCancelable(cancelable);
            // 监听返回键处理
            dialog.setOnCancelListener(cancelListener);
            // 设置居中
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // 设置背景层透明度
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        } else {
            dialog.setMessage(message);
        }
        return dialog;
    }

    public static void notshow(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }


}
