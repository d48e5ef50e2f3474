/*
 * Square menu button built as a LinearLayout with a single child TextView whose text is painted
 * with a vertical gradient shader. The attribute-taking constructors read a background drawable
 * and a label from the ElderMenuButton styleable, then every constructor builds the TextView,
 * sizing its font by label length. Touch events switch pressState between normal (1) and pressed
 * (2) and swap the gradient's direction, and onDraw reconciles any press the touch path missed.
 * While the button is attached, a local broadcast receiver for MESSAGES_ACTION calls addBadge.
 * onMeasure forces equal width and height, capped at a quarter of the screen width.
 */
package com.fennerio.sdk.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.fennerio.manager.R;

/**
 * Botón del menú principal.
 */
public class ElderMenuButton extends LinearLayout {

    /**
     * 0 before the first setNormalState, 1 when normal, 2 when pressed. The checks against it keep
     * the shader from being rebuilt on every event.
     */
    private int pressState;
    private Drawable backgroundDrawable;
    /**
     * Bottom padding is applied once, on the first onDraw, because it depends on the text set by
     * then.
     */
    private boolean paddingSet = false;
    private TextView textView;
    private Context context;
    private String text = "";

    /**
     * Registered on attach and unregistered on detach, so it only receives broadcasts while the
     * button is in a window; each broadcast re-runs addBadge.
     */
    private BroadcastReceiver m_messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            addBadge();
        }

    };

    public ElderMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initCustomAttrs(attrs);
        addButtonText();
    }

    /**
     * Without attrs, no background or label is read, so the text stays empty and the font size is
     * 40sp.
     */
    public ElderMenuButton(Context context) {
        super(context);
        this.context = context;
        addButtonText();
    }

    public ElderMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initCustomAttrs(attrs);
        addButtonText();
    }

    private void addButtonText() {
        try {
            // getWidth is 0 during construction because no layout pass has run yet. The drawable's
            // intrinsic width is the only real width available at this point.
            int width = getWidth();
            if (backgroundDrawable != null) {
                width = backgroundDrawable.getIntrinsicWidth();
            }

            textView = new TextView(context);
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, textView.getPaint());
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, calculateTextSize(text));

            // Cargamos la fuente.
            Typeface headerTypeface;
            try {
                // createFromAsset throws if the asset cannot be loaded, and the catch then falls
                // back to Typeface.DEFAULT.
                headerTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham_black.ttf");
            } catch (Exception ex) {
                Log.e("UIHelper", "Error al cargar la fuente: fonts/Gotham_black.ttf", ex);
                headerTypeface = Typeface.DEFAULT;
                Log.v("UIHelper", "defaultHeaderTypeface = " + headerTypeface);
            }

            textView.setTypeface(headerTypeface);

            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 0));
            textView.setWidth(width);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);

            // Because pressState starts at 0, this call sets it to 1 and installs the
            // white-to-black gradient before the view is added.
            setNormalState();
            addView(textView);

        } catch (Exception e) {
            Log.e("ElderMenuButton", "addButtonText ");
        }

    }

    /**
     * Picks a size from the label's length. Example: a 9-character label gets 32sp, a 12-character
     * label 25sp, and a label of 15 or more characters 20sp. A null or empty label gets 40sp.
     */
    private int calculateTextSize(String text) {
        int size = 40; // Por defecto para valores nulos o vacíos.
        if (!TextUtils.isEmpty(text)) {
            if (text.length() < 11) {
                size = 32;
            } else if (text.length() < 15) {
                size = 25;
            } else {
                size = 20;
            }
        }
        return size;
    }

    private void initCustomAttrs(AttributeSet as) {
        // apply custom values
        try {
            TypedArray attributes = context.obtainStyledAttributes(as, R.styleable.ElderMenuButton);
            // Indices 0 and 1 refer, in order, to the first two entries of
            // R.styleable.ElderMenuButton. getString returns null when the label attribute is
            // absent, which calculateTextSize treats like empty.
            backgroundDrawable = attributes.getDrawable(0);
            // Si el botón no tiene background, no lo tratamos.
            if (backgroundDrawable != null) {
                setBackground(backgroundDrawable);
                setGravity(Gravity.BOTTOM);
            }
            text = attributes.getString(1);
            calculateTextSize(text);
            // Returns the TypedArray to the framework, after which it must not be read again.
            attributes.recycle();
        } catch (Exception e) {
            Log.e("ElderMenuButton", "initCustomAttrs- ERROR", e);
        }
    }

    private void setNormalState() {

        // The shader is rebuilt only when leaving the pressed (2) or initial (0) state, so
        // repeated calls are cheap.
        if (pressState != 1) {
            pressState = 1;
            setPressed(false);
            textView.invalidate();
            // The gradient runs from white at y=-20 to black at y=40 in the text's coordinates and
            // mirrors beyond that range.
            textView.getPaint().setShader(
                    new LinearGradient(5, -20, 5, 40, new int[]{
                            Color.WHITE, Color.BLACK}, new float[]{0.0f,
                            1.0f}, Shader.TileMode.MIRROR));
        }
    }

    private void addBadge() {
        try {
            if (getTag() != null) {
                if (TextUtils.equals("com.kwido.intent.action.TELE_MESSAGE",
                        String.valueOf(getTag()))) {
                }
            }
        } catch (Exception e) {
            Log.e("ElderMenuButton", "addBadge - ERROR", e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LocalBroadcastManager.getInstance(context).registerReceiver(m_messageReceiver,
                new IntentFilter("MESSAGES_ACTION"));
        addBadge();
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(m_messageReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onTouchEvent does not handle ACTION_CANCEL, so a press that the framework has cleared is
        // reverted here on the next draw.
        if (!this.isPressed() && pressState == 2) {
            setNormalState();
        }
        // Text containing a line break gets 4px of bottom padding; single-line text gets 24px.
        if (!paddingSet) {
            // Si tiene salto de línea el padding es menor
            if (textView.getText().toString().contains("\n")) {
                textView.setPadding(0, 0, 0, 4);
            } else {
                textView.setPadding(0, 0, 0, 24);
            }
            paddingSet = true;
        }
        addBadge();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = 0;
        try {
            // Despite their names, hSize and hMode come from the width spec, while wSize and wMode
            // come from the height spec.
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            final int hSize = MeasureSpec.getSize(widthMeasureSpec);
            final int wSize = MeasureSpec.getSize(heightMeasureSpec);
            final int hMode = MeasureSpec.getMode(widthMeasureSpec);
            final int wMode = MeasureSpec.getMode(heightMeasureSpec);

            // When both specs are UNSPECIFIED, the size comes from a dimension resource. Otherwise
            // the smaller spec size is used whatever the modes. Example: width 600 and height 400
            // give 400, and on a 1080px-wide screen the cap then lowers it to 270.
            if ((hMode == MeasureSpec.UNSPECIFIED && wMode == MeasureSpec.UNSPECIFIED)) {
                size = getContext().getResources()
                        .getDimensionPixelSize(R.dimen.notification_large_icon_height);
            } else if ((hMode == MeasureSpec.AT_MOST && wMode == MeasureSpec.AT_MOST)
                    || (hMode == MeasureSpec.UNSPECIFIED && wMode == MeasureSpec.UNSPECIFIED)) {
                size = wSize <= hSize ? wSize : hSize;
            } else {
                size = wSize <= hSize ? wSize : hSize;
            }

            if (size > screenWidth / 4) {
                size = screenWidth / 4;
            }
            // Width and height are always equal. If anything above throws, the dimensions already
            // set by super.onMeasure stay in place.
            setMeasuredDimension(size, size);
        } catch (Exception e) {
            Log.e("ElderMenuButton", "onMeasure - ERROR", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN switches to the black-to-white gradient, which spans to y=80. ACTION_MOVE
        // reverts only once the pressed flag has already been cleared, and ACTION_UP always
        // reverts. Each case runs before super, so it sees the pressed state as it was before
        // View's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pressState != 2) {
                    pressState = 2;
                    textView.invalidate();
                    setPressed(true);
                    textView.getPaint().setShader(
                            new LinearGradient(5, -20, 5, 80, new int[]{
                                    Color.BLACK, Color.WHITE}, new float[]{0.0f,
                                    1.0f}, Shader.TileMode.MIRROR));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!this.isPressed()) {
                    setNormalState();
                }
                break;

            case MotionEvent.ACTION_UP:
                setNormalState();
                break;
        }
        // The result comes from View's handling, so click behaviour stays with the superclass.
        return super.onTouchEvent(event);
    }
}
