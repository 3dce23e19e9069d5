/*
 * An ImageView that paints a letter placeholder whenever no drawable is set. It draws a filled
 * circle or rectangle and then centres the text over it. The setters store state and most of them
 * request a redraw. onDraw rebuilds the background paint on each pass, picks its colour from
 * isAlso, and sizes the text from the current canvas height.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.jindou.R;

public class LetterImageView extends ImageView
{

	private Paint mBackgroundPaint;
    private Paint mTextPaint;

    /**
     * 要绘制的文本的颜色,默认是白色
     */
    private int mTextColor = 0xFFFFFFFF;

    /**
     * 要绘制的文本内容
     */
    private String mLetter;

    /**
     *是否绘制圆形背景,默认否 
     */
    private boolean isOval  =  false;
    /**
     * In onDraw, true selects the also_txt colour for the background and false selects
     * background_txt.
     */
    private boolean isAlso = false;
    /**
     * Only this two-argument constructor exists, so the view must be built from XML or with an
     * explicit AttributeSet.
     */
    public LetterImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    /**
     * 将3dp的值转换为px值
     */
    private float getTextPadding(){
        // For example, at density 2.0 this returns 6px.
        float textIocn = 3 * getResources().getDisplayMetrics().density;
        return textIocn;
    }

    private void init(){
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
    }

    public String getLetter()
    {
        return mLetter;
    }

    public int getTextColor()
    {
        return mTextColor;
    }

    public boolean isAlso() {
		return isAlso;
	}

	public boolean isOval()
    {
        return isOval;
    }

    
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // When a drawable is set, only the image drawn by super appears, and no letter or
        // background is painted.
        if(this.getDrawable() == null){
	        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        mBackgroundPaint.setStyle(Paint.Style.FILL);
	        mBackgroundPaint.setColor(isAlso?getResources().getColor(R.color.also_txt):getResources().getColor(R.color.background_txt));
	        // The text fills the height minus the padding on both sides. For example, a 100px-high
	        // canvas at density 2 gives 100 - 12 = 88px.
	        mTextPaint.setTextSize(canvas.getHeight() - getTextPadding() * 2);
	        if(isOval()){
	            // The radius is half the shorter side, so a non-square view still gets a true
	            // circle rather than an oval.
	            canvas.drawCircle(canvas.getWidth()/2f, canvas.getHeight()/2f, Math.min(canvas.getWidth(), canvas.getHeight())/2f, mBackgroundPaint);
	        }else{
	            canvas.drawRect(0,0,canvas.getWidth(),canvas.getHeight(),mBackgroundPaint);
	        }
	        // The bounds cover only the first character and are used for height, while the width
	        // below measures the whole string, so the centring assumes a one-character letter.
	        Rect targetRect = new Rect();
	        //获取文本的边界
	        mTextPaint.getTextBounds(String.valueOf(mLetter), 0, 1, targetRect);
	        //文本的长度
	        float textWidth = mTextPaint.measureText(String.valueOf(mLetter));
	        //文本的高度
	        float textHeight = targetRect.height();

	        /////////////////////////////////画文本/////////////////////    
	        canvas.drawText(String.valueOf(mLetter), canvas.getWidth()/2f-textWidth/2,textHeight/2+canvas.getHeight()/2f, mTextPaint); 
        }
        
    }
    
    
    public void setAlso(boolean isAlso) {
		this.isAlso = isAlso;
		invalidate();
	}

	/**
     * 设置绘制的文本,同时刷新视图
     */
    public void setLetter(String mLetter)
    {
        this.mLetter = mLetter;
        invalidate();
    }

    /**
     *设置是否绘制椭圆形背景 
     */
    public void setOval(boolean isOval)
    {
        // This setter requests no redraw, so the change only shows on the next draw.
        this.isOval = isOval;
    }

    /**
     *设置文本的颜色 
     */
    public void setTextColor(int mTextColor)
    {
        this.mTextColor = mTextColor;
        mTextPaint.setColor(mTextColor);
        invalidate();
    }
}
