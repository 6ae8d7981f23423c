package com.selsalor.gilgamesh.zlg.patients.app.map;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.selsalor.gilgamesh.zlg.patients.R;

/***************************************************************
 * This specialized RadioGroup shows it radio buttons
 * next to each other sharing borders and rounded outer corners
 */
public class SegmentedGroup extends RadioGroup {

    /** the color of text in a checked radio button */
    private int             defaultTextColor        = 0xFFFFFFFF;
    /** the resources of device */
    private Resources       mResources              = getResources();
    /** the color applied to the text, border and checked background of the radio buttons */
    private int             mTintColor              = mResources.getColor(R.color.radio_button_selected_color);
    /** the thickness of line between two radio buttons */
    private int             mStrokeWidth            = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
    /** the corner radius of the outer corners of the group */
    private Float           mCornerRadius           = getResources().getDimension(R.dimen.radio_button_conner_radius);
    /** provides the corner radii for each button depending on its position */
    private CornerHelper    cornerClipHelper;

    /**
     * Without XML attributes the stroke width, corner radius and colours keep the resource
     * defaults from the field initializers.
     */
    public SegmentedGroup(Context context) {
        super(context);
        cornerClipHelper = new CornerHelper(mCornerRadius);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        // The helper is built after readAttributes so it captures the corner radius from the
        // layout; building it first would fix the radius at the resource default.
        cornerClipHelper = new CornerHelper(mCornerRadius);
    }

    /**
     * read configuration attribute
     *
     * @param attrs the attributes set in layout file
     */
    private void readAttributes(AttributeSet attrs) {
        // The numeric indices follow the attribute order of R.styleable.SegmentedGroup; reordering
        // that styleable changes which value each line reads.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SegmentedGroup, 0, 0);
        try {
            mStrokeWidth = (int) typedArray.getDimension(0, getResources().getDimension(R.dimen.radio_button_stroke_border));
            mCornerRadius = typedArray.getDimension(2,
                    getResources().getDimension(R.dimen.radio_button_conner_radius));
            mTintColor = typedArray.getColor(3,
                    getResources().getColor(R.color.radio_button_selected_color));
            defaultTextColor = typedArray.getColor(1, getResources().getColor(android.R.color.white));
        } finally {
            // Recycled in finally so the TypedArray is returned even when a read throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are styled only once all of them exist after inflation; buttons added later
        // need an explicit refreshChildren call.
        refreshChildren();
    }

    /**
     * change the tint color of the RadioButtons.
     *
     * @param tintColor the color to apply as tint to the RadioButton
     */
    public void setTintColor(int tintColor) {
        mTintColor = tintColor;
        refreshChildren();
    }

    /**
     * this method update the configuration between all children
     */

    public void refreshChildren() {
        // Every child except the last gets a negative trailing margin equal to the stroke width,
        // so neighbours overlap and a shared border is drawn once. With a 2px stroke in a
        // horizontal group, each button gets a right margin of -2.
        int childCount = super.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            styleButton(child);
            // The last child is styled but keeps its own layout params.
            if (i == childCount - 1) break;

            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Only width, height and weight carry over; any other margins on the child are
            // replaced.
            LayoutParams newParams = new LayoutParams(params.width, params.height, params.weight);

            if (getOrientation() == HORIZONTAL) {
                newParams.setMargins(0, 0, -mStrokeWidth, 0);
            } else {
                newParams.setMargins(0, 0, 0, -mStrokeWidth);
            }
            child.setLayoutParams(newParams);
        }
    }

    /**
     * style the radio button for both normal and pressed state
     *
     * @param button the radio button
     */
    private void styleButton(View button) {
        int checkedResource = cornerClipHelper.getCheckedRes();
        int uncheckedResource = cornerClipHelper.getUncheckedRes();

        // The first matching state wins, so pressed grey overrides both. Unchecked text uses the
        // tint, and checked text uses defaultTextColor to stand out on the tint-filled background.
        ColorStateList textColorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_pressed, android
                .R.attr.state_checked}}, new int[]{0xFF888888, mTintColor, defaultTextColor});

        // Every child must be a Button, or this cast throws.
        Button radioButton = (Button) button;
        radioButton.setTextColor(textColorStateList);

        // Set the background drawable
        Drawable checked = mResources.getDrawable(checkedResource).mutate();
        // Both drawables are mutated so that recolouring them does not change other drawables
        // loaded from the same resource. The resources must be GradientDrawable shapes for the
        // casts below.
        Drawable unchecked = mResources.getDrawable(uncheckedResource).mutate();

        ((GradientDrawable) checked).setColor(mTintColor);
        ((GradientDrawable) checked).setStroke(mStrokeWidth, mTintColor);
        ((GradientDrawable) unchecked).setStroke(mStrokeWidth, mTintColor);

        ((GradientDrawable) checked).setCornerRadii(cornerClipHelper.radiiFor(button));
        ((GradientDrawable) unchecked).setCornerRadii(cornerClipHelper.radiiFor(button));

        // The two states are exclusive, so the order of addState does not change which drawable is
        // chosen.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);

        // Set the background states to the StateDrawable
        if (Build.VERSION.SDK_INT >= 16) {
            // setBackground exists only from API 16; older devices use setBackgroundDrawable.
            button.setBackground(stateListDrawable);
        } else {
            button.setBackgroundDrawable(stateListDrawable);
        }
    }

    /**
     * this class help to set the corner radius of first and last button of RadioGroup
     */
    private class CornerHelper {
        private final int   checkedRes      = R.drawable.radio_checked;
        private final int   uncheckedRes    = R.drawable.radio_unchecked;
        /**
         * 0.1dp keeps inner corners visually square while still being a non-zero radius.
         */
        private final float edgeInset       = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
        private float       cornerRadius;
        /**
         * -1 never matches a real count or index, so the first updateRadii call always computes
         * the radii.
         */
        private int         childCount      = -1;
        private int         index           = -1;

        /**
         * corner radii arrays (top-left, top-right, bottom-right, bottom-left, two values each):
         * outer corners use the corner radius, inner corners stay almost sharp
         */
        private final float[] horizontalFirstRadii, horizontalLastRadii, middleRadii, singleRadii;
        private final float[] verticalFirstRadii,   verticalLastRadii;
        private float[]       currentRadii;

        /**
         * Radii are fixed here; a later change to the group's corner radius does not reach
         * existing arrays.
         */
        public CornerHelper(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            // Example: radius 8 with three horizontal buttons gives index 0 rounded left corners,
            // index 1 only 0.1dp insets, and index 2 rounded right corners.
            horizontalFirstRadii = new float[]{this.cornerRadius, this.cornerRadius, edgeInset, edgeInset, edgeInset, edgeInset, this.cornerRadius, this.cornerRadius,};
            horizontalLastRadii = new float[]{edgeInset, edgeInset, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, edgeInset, edgeInset,};
            middleRadii = new float[]{edgeInset, edgeInset, edgeInset, edgeInset, edgeInset, edgeInset, edgeInset, edgeInset,};
            singleRadii = new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius,};
            verticalFirstRadii = new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, edgeInset, edgeInset, edgeInset, edgeInset,};
            verticalLastRadii = new float[]{edgeInset, edgeInset, edgeInset, edgeInset, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius,};
        }

        private int countChildren() {
            return SegmentedGroup.this.getChildCount();
        }

        private int indexOfView(View view) {
            return SegmentedGroup.this.indexOfChild(view);
        }

        /**
         * logic for how to update the radii
         *
         * @param childCount the count of radio buttons
         * @param index      the current child index
         */
        private void updateRadii(int childCount, int index) {
            boolean needsUpdate = false;

            // The result is cached on childCount and index only; the same pair returns the
            // previous array.
            if (this.childCount != childCount || this.index != index) needsUpdate = true;

            this.childCount = childCount;
            this.index = index;

            if (!needsUpdate) return;

            // A lone button is rounded on all corners; this check comes before index 0 so it is
            // not treated as a first segment.
            if (this.childCount == 1) {
                this.currentRadii = singleRadii;
            } else if (this.index == 0) {
                this.currentRadii = SegmentedGroup.this.getOrientation() == HORIZONTAL ? horizontalFirstRadii : verticalFirstRadii;
            } else if (this.index == this.childCount - 1) {
                this.currentRadii = SegmentedGroup.this.getOrientation() == HORIZONTAL ? horizontalLastRadii : verticalLastRadii;
            } else {
                this.currentRadii = middleRadii;
            }
        }

        public float[] radiiFor(View view) {
            updateRadii(countChildren(), indexOfView(view));
            // The returned array is a shared field, not a copy.
            return this.currentRadii;
        }

        public int getCheckedRes() {
            return checkedRes;
        }

        public int getUncheckedRes() {
            return uncheckedRes;
        }
    }
}
