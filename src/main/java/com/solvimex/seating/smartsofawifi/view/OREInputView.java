/*
 * Builds a pill-shaped input row as a custom ViewGroup. The constructor reads XML attributes into
 * fields, and initView creates the child views for the chosen style from those fields. onMeasure
 * sizes each child as a fixed fraction of the row, onLayout places them left to right, and onDraw
 * strokes the outline and dividers at matching fractions. Every style has a left button, a left
 * label and an EditText; the right-button style adds a right button and the mid-button style a
 * middle button. Clicks and text changes reach the owner only through the single
 * OREInputViewCallback given to setCallback, and setStyle discards all children and runs initView
 * again.
 */
package com.solvimex.seating.smartsofawifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;

/**
 * 描述：输入框视图类 <br>
 */
public class OREInputView extends ViewGroup
{
    protected Context mContext;

    //画笔
    protected Paint borderPaint;

    //边框颜色
    protected int mBorderColor = Color.WHITE;
    //边框宽度
    protected int mBorderWidth = 5;

    //初始化操作
    protected boolean isInit = false;

    //类型
    public final static int OREINPUTVIEW_STYLE_PLAIN = 0;
    public final static int OREINPUTVIEW_STYLE_RIGHTBUTTON = 1;
    public final static int OREINPUTVIEW_STYLE_MIDBUTTON = 2;
    /**
     * Current style; it must be one of the three constants above, because initView creates the
     * left button only in those cases and then uses it unconditionally.
     */
    protected int mStyle;

    //左侧BUTTON
    protected Button mLeftBtn;
    //右侧BUTTON
    protected Button mRightBtn;
    //中间BUTTON
    protected Button mMidBtn;

    //左侧textView
    protected TextView mLeftTv;

    //左侧BUTTON图片
    protected Drawable leftImage;
    //右侧BUTTON图片
    protected Drawable rightImage;
    //中间BUTTON标题
    protected String midTitle;
    //左侧textView内容
    protected String leftTitle;
    //右侧BUTTON标题
    protected String rightTitle;
    //中间BUTTON字体大小
    protected float midTitleSize;

    //EditText字体大小
    protected float editTextSize;
    //EditText提示文字
    protected String hint;
    //EditText字符长度
    protected int maxLength;
    //EditText类型
    protected int editTextType;
    //EditText提示词颜色
    protected int hintColor;

    //EditText
    protected EditText mEditText;
    //控件是否编辑,默认true
    protected boolean editEnable;

    //View回调事件
    protected OREInputViewCallback mCallback;

    /**
     * Reads every attribute into fields before initView, because initView builds the children from
     * those fields. Sizes from getDimension are in pixels and are applied with COMPLEX_UNIT_PX, so
     * the defaults of 10 mean 10 px; midTitleSize is also the text size of the right button and
     * the left label. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
     * which would leave the border undrawn.
     */
    public OREInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContext = context;

        //获取XML中属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OREInputView);

        //获取属性
        mStyle = typedArray.getInteger(R.styleable.OREInputView_inputStyle, OREINPUTVIEW_STYLE_PLAIN);

        //边框宽度
        mBorderWidth = typedArray.getInt(R.styleable.OREInputView_borderWidth, 5);
        //边框颜色
        mBorderColor = typedArray.getInt(R.styleable.OREInputView_borderColor, Color.WHITE);

        //左侧图片
        leftImage = typedArray.getDrawable(R.styleable.OREInputView_leftImage);
        //右侧图片
        rightImage = typedArray.getDrawable(R.styleable.OREInputView_rightImage);
        //中间标题
        midTitle = typedArray.getString(R.styleable.OREInputView_midTitle);
        //左侧标题
        leftTitle = typedArray.getString(R.styleable.OREInputView_leftTitle);
        //右侧标题
        rightTitle = typedArray.getString(R.styleable.OREInputView_rightTitle);
        //中间标题字体大小
        midTitleSize = typedArray.getDimension(R.styleable.OREInputView_midTitleSize, 10);

        //EditText字体大小
        editTextSize = typedArray.getDimension(R.styleable.OREInputView_editTextSize, 10);
        //EditText输入提示
        hint = typedArray.getString(R.styleable.OREInputView_hint);
        //EditText长度
        maxLength = typedArray.getInt(R.styleable.OREInputView_maxLength, 32);
        //EditText输入type
        editTextType = typedArray.getInt(R.styleable.OREInputView_editTextType, InputType.TYPE_CLASS_TEXT);
        //输入提示词颜色
        hintColor = typedArray.getColor(R.styleable.OREInputView_hintColor, Color.WHITE);
        //EditText 是否可以编辑
        editEnable = typedArray.getBoolean(R.styleable.OREInputView_editEnable, true);

        //初始化一次画笔
        borderPaint = new Paint();

        // The TypedArray goes back to the pool here, after the last attribute is read, and must
        // not be touched afterwards.
        typedArray.recycle();

        //还原 onDraw 状态
        setWillNotDraw(false);

        //初始化操作
        initView();
    }

    /**
     * With null attributes every field takes its default, including the plain style, so setStyle
     * rebuilds the children only when defaultStyle differs from OREINPUTVIEW_STYLE_PLAIN.
     */
    public OREInputView(Context context, int defaultStyle)
    {
        //this通知另一个构造函数
        this(context,null);
        setStyle(defaultStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }

    /**
     * Strokes the outline in fractions of the current size, inset by mBorderWidth so the stroke
     * stays inside the view. Arcs start at 90 or -90 degrees and sweep 180 clockwise, giving the
     * left half of the left oval and the right half of the right one; the straight lines join them
     * from 7.5% to 92.5% of the width. E.g. at 400×60 with width 5 the ovals span x 5–60 and
     * 340–395, the lines run from x 30 to 370 at y 5 and y 55, and the divider sits at x 80, where
     * onLayout starts the EditText in the plain and right-button styles.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {

        //设置画笔属性*************************************************************************************
        //设置画笔的宽度
        borderPaint.setStrokeWidth(mBorderWidth);
        //设置画笔颜色
        borderPaint.setColor(mBorderColor);
        //设置画笔透明度
        borderPaint.setAlpha(0xFF);
        //设置画笔空心
        borderPaint.setStyle(Paint.Style.STROKE);

        //左弧***********************************************
        RectF rectF = new RectF(mBorderWidth,
                                mBorderWidth,
                                (float)(getWidth() * 0.15),
                                getHeight() - mBorderWidth);
        //画弧线
        canvas.drawArc(rectF, 90, 180, false, borderPaint);

        //右弧***********************************************
        rectF = new RectF((float)(getWidth() * 0.85),
                mBorderWidth,
                getWidth() - mBorderWidth,
                getHeight() - mBorderWidth);
        //画弧线
        canvas.drawArc(rectF, -90, 180, false, borderPaint);

        //画线***********************上直线********************
        canvas.drawLine(getWidth() * 0.075F, mBorderWidth,getWidth() * 0.925F, mBorderWidth, borderPaint);

        //画线***********************下直线********************
        canvas.drawLine(getWidth() * 0.075F, getHeight() - mBorderWidth,getWidth() * 0.925F, getHeight() - mBorderWidth, borderPaint);

        //第一条分割线*********************实线*********************
        canvas.drawLine(getWidth() * 0.2F, getHeight() * 0.15F,
                getWidth() * 0.2F, getHeight() * 0.85F, borderPaint);

        //第二条分割线*********************实线*********************
        if (mStyle == OREINPUTVIEW_STYLE_MIDBUTTON)
        {
            // At width 400 this divider is x 140, where onLayout ends the middle button and starts
            // the EditText.
            canvas.drawLine(getWidth() * 0.35F, getHeight() * 0.15F,
                    getWidth() * 0.35F, getHeight() * 0.85F, borderPaint);
        }

        super.onDraw(canvas);
    }

    /**
     * 初始化操作
     */
    private void initView()
    {

        // Children draw in the order they are added, so the left label and the EditText, added
        // after this switch, draw above the buttons. This matters because the label spans the
        // first 20% of the width and overlaps the left button, which is placed at 5%.
        switch (mStyle)
        {
            case OREINPUTVIEW_STYLE_PLAIN:
            {
                //左侧按钮
                mLeftBtn = new Button(mContext);
                addView(mLeftBtn);

                break;
            }
            case OREINPUTVIEW_STYLE_RIGHTBUTTON:
            {
                //左侧按钮
                mLeftBtn = new Button(mContext);
                //右侧按钮
                mRightBtn = new Button(mContext);
                //清除右侧按钮的默认背景
                mRightBtn.setBackground(null);

                // With no rightImage, the button keeps the null background set above, so only its
                // text, if any, is visible.
                if (rightImage != null)
                {
                    mRightBtn.setBackground(rightImage);
                }

                if (rightTitle != null)
                {
                    mRightBtn.setAllCaps(false);
                    mRightBtn.setText(rightTitle);
                    mRightBtn.setTextColor(mBorderColor);
                    mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, midTitleSize);
                }

                //右侧按钮点击事件
                mRightBtn.setOnClickListener(
                        new OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Clicks before setCallback are dropped; only the right-button
                                // style creates this listener, so onRightBtnClick never fires in
                                // the other styles.
                                if (mCallback != null)
                                {
                                    mCallback.onRightBtnClick();
                                }
                            }
                        }
                );

                //添加View
                addView(mLeftBtn);
                addView(mRightBtn);
                break;
            }
            case OREINPUTVIEW_STYLE_MIDBUTTON:
            {
                //左侧按钮
                mLeftBtn = new Button(mContext);
                //中间按钮
                mMidBtn = new Button(mContext);

                if (midTitle != null)
                {
                    mMidBtn.setText(midTitle);
                }
                // Unlike the right button, the middle button always gets its colour and size, so
                // text given later through setMidTitle is styled even when no midTitle came from
                // XML.
                mMidBtn.setAllCaps(false);
                mMidBtn.setTextColor(mBorderColor);
                mMidBtn.setBackground(null);
                mMidBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, midTitleSize);

                //中间按钮点击事件
                mMidBtn.setOnClickListener(
                        new OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // onMidBtnClick fires only in the mid-button style, and only once
                                // a callback is set.
                                if (mCallback != null)
                                {
                                    mCallback.onMidBtnClick();
                                }
                            }
                        }
                );

                //添加View
                addView(mLeftBtn);
                addView(mMidBtn);
                break;
            }
        }

        //添加左侧按钮*********************************************************************************************
        //清除左侧按钮的默认背景
        mLeftBtn.setBackground(null);
        // With no leftImage, the left button has no background and no text unless setLeftTitle is
        // called, so it draws nothing visible.
        if (leftImage != null)
        {
            mLeftBtn.setBackground(leftImage);
        }

        //添加左侧textView*******************************************************************
        mLeftTv = new TextView(mContext);
        // The label is added even without leftTitle; it then stays empty with default styling but
        // still receives its 20% measured width.
        if (leftTitle != null)
        {
            mLeftTv.setAllCaps(false);
            mLeftTv.setGravity(Gravity.CENTER_HORIZONTAL);
            mLeftTv.setText(leftTitle);
            mLeftTv.setTextColor(mBorderColor);
            mLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, midTitleSize);
        }
        addView(mLeftTv);

        //添加EditText*********************************************************************************************
        mEditText = new EditText(mContext);

        //属性*****************************************************************************
        //背景
        mEditText.setBackground(null);
        //字体颜色
        mEditText.setTextColor(mBorderColor);
        //字体大小
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        //设置输入单行
        mEditText.setSingleLine(true);
        //字母个数
        mEditText.setMaxEms(maxLength);
        //输入type
        mEditText.setInputType(editTextType);

        //提示信息******************************************************************************
        mEditText.setHintTextColor(hintColor);
        mEditText.setEnabled(editEnable);
        // A null or empty hint leaves the EditText without a hint rather than setting an empty
        // one.
        if (!TextUtils.isEmpty(hint))
        {
            mEditText.setHint(hint);
        }

        //输入框监听函数*********************************************************************
        mEditText.addTextChangedListener(new TextWatcher() {
            // temp keeps the CharSequence passed to beforeTextChanged, and afterTextChanged
            // compares its length with maxLength. That check, not setMaxEms above, which limits
            // the width in ems, is what bounds the number of characters.
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                //编辑框输入过程中被调用
                if (mCallback != null)
                {
                    // Reports the whole text after every change, including text set from code
                    // through setEditText or by the truncation below.
                    mCallback.onEditTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The selection is read after the edit, so editStart is the cursor just past the
                // inserted text.
                editStart = mEditText.getSelectionStart();
                editEnd = mEditText.getSelectionEnd();
                // On overflow, deletes from one before the cursor to the selection end (with the
                // cursor at the start, as after setText, everything past maxLength), sets the text
                // back and moves the cursor to the end. The setText call runs this watcher again.
                if (temp.length() > maxLength)//当输入字符个数超过限制的大小时，进行截断操作
                {
                    // E.g. with maxLength 4, text abcd and e typed at the end, the cursor is at 5,
                    // so delete(4, 5) removes the e and leaves abcd.
                    s.delete(editStart > 0 ? editStart - 1 : maxLength, editStart > 0 ? editEnd : s.length());
                    mEditText.setText(s);
                    mEditText.setSelection(s.length());
                }
            }
        });

        //加入View
        addView(mEditText);
    }

    /**
     * Sizes each child from the size offered by the parent, without regard to the children's
     * content. E.g. for 400×60: left label 80 wide, left and right buttons 40×40, middle button
     * 60×60, EditText 260×60, and the view reports 400×60.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mViewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //宽或高任一模式不确定时，宽高都置0
        if (!(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)
                || !(heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST))
        {
            // If either mode is UNSPECIFIED, such as the height inside a vertical ScrollView, the
            // row and every child get a size of 0.
            mViewWidth = 0;
            mViewHeight = 0;
        }

        /**
         * 测量左侧textView
         */
        if (mLeftTv != null)
        {
            // Under UNSPECIFIED the height is only a hint, so the label takes the height its text
            // needs; onLayout then centres it vertically.
            int heightSpec = MeasureSpec.makeMeasureSpec(mViewHeight,MeasureSpec.UNSPECIFIED);
            int widthSpec = MeasureSpec.makeMeasureSpec((int)(mViewWidth * 0.2), MeasureSpec.EXACTLY);
            mLeftTv.measure(widthSpec,heightSpec);
        }

        /**
         * 测量左侧按钮
         */
        if(mLeftBtn != null)
        {
            int heightSpec = MeasureSpec.makeMeasureSpec((int)(mViewHeight * 0.8), MeasureSpec.EXACTLY);
            int widthSpec = MeasureSpec.makeMeasureSpec((int)(mViewWidth * 0.1), MeasureSpec.EXACTLY);
            // Both specs are EXACTLY, so their mode bits match and Math.min picks the smaller
            // size. The button becomes a square of the smaller of 10% of the width and 80% of the
            // height; e.g. 400×60 gives min(40, 48) = 40.
            mLeftBtn.measure(Math.min(widthSpec,heightSpec),Math.min(widthSpec,heightSpec));
        }

        /**
         * 测量右侧按钮
         */
        if(mRightBtn != null)
        {
            int heightSpec = MeasureSpec.makeMeasureSpec((int)(mViewHeight * 0.8), MeasureSpec.EXACTLY);
            int widthSpec = MeasureSpec.makeMeasureSpec((int)(mViewWidth * 0.1), MeasureSpec.EXACTLY);
            // Same square sizing as the left button, so both buttons match in size.
            mRightBtn.measure(Math.min(heightSpec,widthSpec),Math.min(heightSpec,widthSpec));
        }

        /**
         * 测量中间按钮
         */
        if(mMidBtn != null)
        {
            int heightSpec = MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY);
            int widthSpec = MeasureSpec.makeMeasureSpec((int)(mViewWidth * 0.15), MeasureSpec.EXACTLY);
            mMidBtn.measure(widthSpec,heightSpec);
        }

        /**
         * 测量EditText
         */
        if (mEditText != null)
        {
            int heightSpec = MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY);
            // With a 10%-wide left button, the widths sum to the full row. Plain and right-button
            // styles take 5% padding, 10% button, 5% padding, 65% EditText, 10% right button and
            // 5% padding. In the mid-button style the 15% middle button takes the place of the
            // right button and the padding after the EditText.
            int widthSpec = MeasureSpec.makeMeasureSpec((int)(mViewWidth * 0.65), MeasureSpec.EXACTLY);
            mEditText.measure(widthSpec,heightSpec);
        }

        // Replaces the size set by super.onMeasure, so wrap_content still fills the whole AT_MOST
        // limit.
        setMeasuredDimension(mViewWidth,mViewHeight);
    }

    /**
     * Places children left to right from their measured sizes, with mLeft and mRight tracking the
     * current child's edges and mPadding at 5% of the width; every child is centred vertically.
     * E.g. at width 400 with a 40-wide left button, that button spans 20–60. In the right-button
     * style the EditText spans 80–340 and the right button 340–380; in the mid-button style the
     * middle button spans 80–140 and the EditText 140–400.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int mWidth = r - l;
        int mPadding = (int) (mWidth * 0.05);
        int mLeft = 0;
        int mRight = 0;
        //EditText与前一个控件的间距，没有中间按钮时为mPadding
        int mGap = 0;

        /**
         * 定位左侧数据label
         */
        if (mLeftTv != null)
        {
            mLeftTv.layout(
                    0,
                    (int)((b - t) * 0.5 - mLeftTv.getMeasuredHeight() * 0.5),
                    mLeftTv.getMeasuredWidth(),
                    (int)((b - t) * 0.5 + mLeftTv.getMeasuredHeight() * 0.5)
            );
        }

        /**
         * 定位左侧按钮
         */
        if (mLeftBtn != null)
        {
            //确定左侧button的顶边
            int mTop = (int) ((b - t) * 0.5 - mLeftBtn.getMeasuredHeight() * 0.5);
            mLeft = mPadding;
            mRight = mPadding + mLeftBtn.getMeasuredWidth();
            mLeftBtn.layout(
                    mLeft, //左边
                    mTop,  //顶边
                    mRight,   //右边
                    mTop + mLeftBtn.getMeasuredHeight()   //底边
            );
        }

        /**
         * 定位中间按钮
         */
        if (mMidBtn != null)
        {
            //确定中间button的顶边
            int mTop = (int) ((b - t) * 0.5 - mMidBtn.getMeasuredHeight() * 0.5);
            //中间按钮
            mLeft = mRight + mPadding;
            mRight = mLeft + mMidBtn.getMeasuredWidth();
            mMidBtn.layout(
                    mLeft, //左边
                    mTop,  //顶边
                    mRight,   //右边
                    mTop + mMidBtn.getMeasuredHeight()   //底边
            );
        }
        else
        {
            // Without a middle button the EditText keeps one padding from the left button; with
            // one it starts right at the middle button's edge, matching the divider drawn at 35%.
            mGap = mPadding;
        }

        /**
         * 定位EditText
         */
        //确定EditText的顶边
        int mTop = (int) ((b - t) * 0.5 - mEditText.getMeasuredHeight() * 0.5);
        //EditText
        mLeft = mRight + mGap;
        mRight = mLeft + mEditText.getMeasuredWidth();
        mEditText.layout(
                mLeft, //左边
                mTop,  //顶边
                mRight,   //右边
                mTop + mEditText.getMeasuredHeight()   //底边
        );

        /**
         * 定位右侧按钮
         */
        if (mRightBtn != null)
        {
            //右侧按钮可放置的最右位置
            int viewRight = mWidth - mRightBtn.getMeasuredWidth() - mPadding;
            mLeft = mRight + mPadding;
            //确保右侧按钮不会与EditText交叉
            mLeft = Math.max(mLeft, viewRight);
            //确保右侧按钮不会超过视图
            mLeft = mLeft > viewRight ? viewRight : mLeft;
            mRight = mLeft + mRightBtn.getMeasuredWidth();

            //确定右侧button的顶边
            mTop = (int) ((b - t) * 0.5 - mRightBtn.getMeasuredHeight() * 0.5);

            mRightBtn.layout(
                    mLeft, //左边
                    mTop,  //顶边
                    mRight, //右边
                    mTop + mRightBtn.getMeasuredHeight()
            );
        }
    }

    /**
     * 设置EditText状态
     * @param state true：可编辑 / false：不可编辑
     */
    public void setEditEnable(boolean state)
    {
        // editEnable is stored only while the EditText exists; initView reuses it when setStyle
        // rebuilds the children.
        if (mEditText != null)
        {
            editEnable = state;
            mEditText.setEnabled(editEnable);
        }
    }

    /**
     * 设置EditText文字
     *
     * @param string 进行编辑的文字
     */
    public void setEditText(String string)
    {
        if (mEditText != null)
        {
            // Text set here passes through the text watcher, so onEditTextChange fires for it too.
            mEditText.setText(string);
        }
    }

    /**
     * 设置左侧按钮文字
     * @param string 文字
     */
    public void setLeftTitle(String string)
    {
        if (mLeftBtn != null)
        {
            // Sets the text of the left button, not of the left label built from leftTitle. The
            // text is not stored, so it is lost when setStyle rebuilds the children.
            mLeftBtn.setText(string);
        }
    }

    /**
     * 设置右侧按钮文字
     * @param string 文字
     */
    public void setRightTitle(String string)
    {
        if (mRightBtn != null)
        {
            // Only the right-button style has mRightBtn, so in the other styles this does nothing.
            // The text is not stored in rightTitle, so a setStyle rebuild shows the XML title
            // again.
            mRightBtn.setText(string);
        }
    }

    /**
     * 设置回调事件
     * @param callback 回调事件
     */
    public void setCallback(OREInputViewCallback callback)
    {
        // A null argument is ignored, so a callback once installed cannot be removed here; an
        // equal callback is not reassigned.
        if (callback != null)
        {
            if (!callback.equals(mCallback))
            {
                mCallback = callback;
            }
        }
    }

    /**
     * 设置EditText的Type
     * @param type InputType
     */
    public void setEditTextType(int type)
    {
        if (mEditText != null)
        {
            // The type is not stored in editTextType, so a setStyle rebuild returns the EditText
            // to the XML input type.
            mEditText.setInputType(type);
        }
    }

    /**
     * 设置类型
     * @param style OREINPUTVIEW_STYLE_PLAIN / OREINPUTVIEW_STYLE_RIGHTBUTTON
     */
    public void setStyle(int style)
    {
        // Rebuilds only for a different style, and the style must be one of the three constants.
        // All children are discarded, so typed text, text from setLeftTitle or setRightTitle, and
        // a type from setEditTextType are lost. Titles, images, hint, enabled state and callback
        // live in fields and carry over.
        if (mStyle != style)
        {
            mStyle = style;

            this.removeAllViews();
            mLeftBtn = null;
            mRightBtn = null;
            mMidBtn = null;
            mEditText = null;

            initView();
        }
    }

    /**
     * 设置左侧图片
     * @param drawable 图片
     */
    public void setLeftImage(Drawable drawable)
    {
        if (drawable != null)
        {
            if (!drawable.equals(leftImage))
            {
                // Every style has a left button, so the new image is always stored and a later
                // setStyle rebuild keeps it.
                if (mLeftBtn != null)
                {
                    leftImage = drawable;
                    mLeftBtn.setBackground(leftImage);
                }
            }
        }
    }

    /**
     * 设置右侧图片
     * @param drawable 图片
     */
    public void setRightImage(Drawable drawable)
    {
        if (drawable != null)
        {
            if (!drawable.equals(rightImage))
            {
                // Only the right-button style has this button; in the others the image is neither
                // shown nor stored, so switching to that style later shows the XML image.
                if (mRightBtn != null)
                {
                    rightImage = drawable;
                    mRightBtn.setBackground(rightImage);
                }
            }
        }
    }

    /**
     * 设置中间BUTTON的Text
     * @param text 文字
     */
    public void setMidTitle(String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            if (!text.equals(midTitle))
            {
                // Outside the mid-button style the title is not stored, so getMidTitle keeps
                // returning the earlier value; empty text is ignored, so the title cannot be
                // cleared.
                if (mMidBtn != null)
                {
                    midTitle = text;
                    mMidBtn.setText(midTitle);
                }
            }
        }
    }

    /**
     * 获取中间BUTTON的Text
     * @return midTitle （文字）
     */
    public String getMidTitle()
    {
        return midTitle;
    }

    /**
     * 设置EditText的提示文字
     * @param text 文字
     */
    public void setHint(String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            // The hint is stored even when no EditText exists, so the next initView applies it;
            // empty text is ignored.
            hint = text;
            if (mEditText != null)
            {
                mEditText.setHint(hint);
            }
        }
    }

    /**
     * 获取EditText的文字内容
     * @return 文字内容
     */
    public String getEditText()
    {
        // Returns null only while no EditText exists; otherwise it returns the current text, which
        // is empty when nothing has been typed.
        if (mEditText != null)
        {
            return mEditText.getText().toString();
        }
        return null;
    }

    /**
     * 回调接口
     */
    public interface OREInputViewCallback
    {
        /**
         * 右侧按钮点击事件
         */
        void onRightBtnClick();

        /**
         * 中间BUTTON点击事件
         */
        void onMidBtnClick();

        /**
         * EditText内容输入变化
         * @param content 输入的内容
         */
        void onEditTextChange(String content);
    }

}
