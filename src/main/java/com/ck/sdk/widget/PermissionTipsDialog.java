/*
 * A modal permission dialog with a description and two buttons, styled and laid out by resources
 * that UniR looks up by name. Its views exist only after onCreate, which runs when the dialog is
 * first shown. The text setters do nothing before that. Button clicks go to an optional
 * IDialogListener, and the dialog does not dismiss itself.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;

public class PermissionTipsDialog extends android.app.Dialog {

    private Activity mContext;
    private Button toSetting;
    private Button exitGame;
    private TextView bt_permission_des;

    private IDialogListener mIDialogListener;

    public PermissionTipsDialog(Activity context) {
        // The theme is found by resource name at runtime, so it must exist in the host's
        // resources.
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With both settings off, the back key and outside taps cannot close the dialog, so the
        // listener must dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(UniR.getLayoutId("dialog_permission_des"));
        toSetting = findViewById(UniR.getViewID("toSetting"));
        exitGame = findViewById(UniR.getViewID("exitGame"));
        bt_permission_des = findViewById(UniR.getViewID("bt_permission_des"));
        // The listener is read when a click happens, so setDialogListener works before or after
        // show.
        toSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIDialogListener != null) {
                    mIDialogListener.leftClick(v);
                }
            }
        });
        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIDialogListener != null) {
                    mIDialogListener.rightClick(v);
                }
            }
        });
    }

    public void setDialogListener(IDialogListener iDialogListener) {
        this.mIDialogListener = iDialogListener;
    }

    /**
     * The null check makes this a no-op before onCreate, so call it after show to have the text
     * take effect.
     */
    public void setPermissionDes(String des) {
        if (bt_permission_des != null) {
            bt_permission_des.setText(des);
        }
    }

    public void setLText(String text) {
        if (toSetting != null) {
            toSetting.setText(text);
        }
    }

    public void setRText(String text) {
        if (exitGame != null) {
            exitGame.setText(text);
        }
    }


    public interface IDialogListener {
        void leftClick(View v);

        void rightClick(View v);
    }

}
