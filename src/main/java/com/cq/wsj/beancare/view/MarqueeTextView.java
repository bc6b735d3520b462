/*
 * Scrolls its text by redrawing about every 10 ms from a background thread. Each draw splits the
 * text at an index computed from the offset width, drawing the tail at x 20 and the head at x
 * width. width then moves one pixel left, wrapping from 20 back to 320. Each constructor starts
 * the thread; detaching interrupts it, and attaching recreates it if it has ended.
 */
package com.cq.wsj.beancare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView implements Runnable{

    /**
     * x position of the drawn prefix. It stays between 20 and 320 and changes in marquee() on each
     * draw.
     */
    private int width;

    /** The redraw thread; it ends when the view leaves its window and starts again when it comes back. */
    private Thread thread;

    public MarqueeTextView(Context context) {
        super(context);
        this.width = 320;
        thread = new Thread(this);
        thread.start();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.width = 320;
        thread = new Thread(this);
        thread.start();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.width = 320;
        thread = new Thread(this);
        thread.start();
    }
    /**
     * 测量字符串所占空间
     */
    Rect GetStringRect(String strText){

        Rect rect=new Rect();
        Paint paint = null;
        //这个是获取画笔
        paint=this.getPaint();
        //这个是测量文字的方法
        paint.getTextBounds(strText,0,strText.length(), rect);

        return rect;
    }
    /**
     * 走马灯效果
     */
    void marquee(Canvas canvas){
        String text = this.getText().toString();
        //计算字符串所占得大小
        Rect rect= GetStringRect(text);
        //判断是否适合显示在一行画布中
        int len=text.length();
        // len shrinks one character at a time while width plus the measured width exceeds 320. At
        // width 320 any non-empty prefix is too wide, so len reaches 0 and the whole text is drawn
        // at x 20.
        while(width+rect.width()>320 && len>0){
            rect= GetStringRect(text.substring(0,len));
            len--;
        }
        String txtLeft=text.substring(len,text.length());
        if(!txtLeft.equals("")){
            canvas.drawText(txtLeft, 20, 40, this.getPaint());
        }
        String txtRight=text.substring(0,len);
        if(!txtRight.equals("")){
            canvas.drawText(txtRight, width, 40, this.getPaint());
        }
        if(this.width>20){
            this.width--;
        }else{
            this.width=320;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        //走马灯效果
        marquee(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        thread.interrupt();
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()){
            try
            {
                Thread.sleep(10);
            }
            catch (Exception e)
            {
                // Interruption during sleep clears the flag, so it is set again here to end the
                // loop.
                Thread.currentThread().interrupt();
            }
            postInvalidate();
        }
    }
}
