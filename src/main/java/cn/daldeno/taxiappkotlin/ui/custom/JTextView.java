/*
 * Text view that draws a TextInfo itself, with its background, font, size, color and optional
 * outline, as one line or as centered wrapped lines. It can also scroll the single line left or
 * right. Measuring uses text bounds computed with the same paint settings before the first draw.
 * init runs lazily in the first onDraw, once the view has a size, and sets up the paint, the
 * coordinates and the scroll start. The handler message code is the Scroll ordinal: each tick
 * moves x by step, invalidates, and posts itself again after speed ms while playing is true.
 */
package cn.daldeno.taxiappkotlin.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.daldeno.taxiappkotlin.logic.model.TextInfo;

import java.lang.reflect.Field;

public class JTextView extends AppCompatTextView {
    private static final String TAG = "JTextView";
    private Context context;

    public enum Scroll {
        LEFT, RIGHT, NONE;

        /**
         * Maps a handler message code back to its constant by ordinal: 0 gives LEFT, 1 gives
         * RIGHT, and any other value, including 2, gives NONE.
         */
        public static Scroll getScrollByInt(int i) {

            for (Scroll scroll : Scroll.values()) {

                if (scroll.ordinal() == i) {

                    return scroll;
                }
            }
            return Scroll.NONE;
        }
    }

    private volatile TextPaint textPaint;
    private volatile Rect bound;
    private TextInfo textInfo;
    private float coordinateY;
    private float coordinateX;
    private volatile float layoutHeight;
    private volatile float layoutWidth;
    /**
     * Pixels moved per tick.
     */
    private volatile float step;
    private volatile Scroll scroll;
    private volatile int scrollTime;
    /**
     * Milliseconds between ticks; 0 means unset and lets checkIsScroll choose, and -1 after detach
     * stops reposting, because the handler only reposts when speed > 0.
     */
    private volatile float speed;
    /**
     * Ticks are only reposted while this is true.
     */
    private volatile boolean playing;
    private StaticLayout staticLayout;
    private volatile float textHeight;
    private volatile float textWidth;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Removing pending messages with the same code first keeps at most one tick per
            // direction queued, so an extra restart cannot double the rate.
            handler.removeMessages(msg.what);
            switch (Scroll.getScrollByInt(msg.what)) {
                case LEFT:

                    // The limit is where the text's right edge meets the view's right edge: with
                    // text 300 and view 100 it is -200, and once x passes it x is clamped there
                    // and playing is cleared, so no further tick is posted. With text 50 and view
                    // 100 the limit is +50, so the first tick jumps x from 4 to 50 and stops.
                    if (coordinateX < -(textWidth - layoutWidth)) {
                        coordinateX = -(textWidth - layoutWidth);
                        stop();
                    } else {
                        coordinateX = coordinateX - step;
                    }
                    invalidate();

                    if (speed > 0 && playing) {
                        sendEmptyMessageDelayed(msg.what, Math.round(speed));
                    }
                    break;
                case RIGHT:
                    // RIGHT never stops: once x passes the view width, the text restarts fully off
                    // the left edge at -textWidth.
                    if (coordinateX > layoutWidth) {

                        coordinateX = -textWidth;
                    } else {
                        coordinateX = coordinateX + step;
                    }
                    invalidate();
                    if (speed > 0 && playing) {
                        sendEmptyMessageDelayed(msg.what, Math.round(speed));
                    }
                    break;
                case NONE:
                    break;
            }
        }
    };

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public JTextView(Context context) {
        super(context);
        // Kept for the resource lookup in init.
        this.context = context;
        bound = new Rect();
        speed = 0;
        step = 0;
    }

    /**
     * textInfo supplies every display setting; without it onDraw draws nothing.
     */
    public JTextView(Context context, TextInfo textInfo) {
        super(context);
        this.context = context;
        bound = new Rect();
        this.textInfo = textInfo;
        speed = 0;
        step = 0;
    }

    /**
     * 滚动方向 和 步长 和 速度
     *
     * @param direction
     * @param step
     * @param speed
     */
    public void scrollText(Scroll direction, int step, int speed) {
        // A speed of 0 lets checkIsScroll use 50 ms ticks at first draw; step and speed are read
        // again on every tick.
        this.scroll = direction;
        this.step = step;
        this.speed = speed;
    }

    public void scrollText(Scroll direction, int step, int speed, int time) {
        this.scroll = direction;
        this.step = step;
        this.speed = speed;
        // Total scroll duration in ms, used only to derive step when speed is 0.
        this.scrollTime = time;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending ticks with code 0, the LEFT ordinal.
        if (handler.hasMessages(0))
            handler.removeMessages(0);
        speed = -1;
        super.onDetachedFromWindow();
    }


    /**
     * 反射更改字体颜色
     * @param paint
     * @param color
     */
    private void setTextColorUseReflection(TextPaint paint, int color) {
        Field field;
        try {
            field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        paint.setColor(color);
    }

    /**
     * what 0 gives width and 1 gives height. Without EXACTLY, the size is padding plus the text
     * bounds, not capped at the AT_MOST size. onMeasure takes the bounds before the first draw.
     */
    public int onMeasureR(int what, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                switch (what) {
                    case 0:
                        // For example, left and right padding of 8 each with a bound width of 120
                        // give 136, even when the AT_MOST size is 100.
                        result = getPaddingLeft() + bound.width() + getPaddingRight();
                        break;
                    case 1:
                        result = getPaddingTop() + bound.height() + getPaddingBottom();
                        break;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
        }
        return result;
    }

    /**
     * 传入字间距的 间距值
     * @param spacing
     */
    private void applySpacing(float spacing) {
        StringBuilder finalText = new StringBuilder();
        for (int i = 0; i < textInfo.getText().length(); i++) {
            finalText.append(textInfo.getText().charAt(i));
            if (i + 1 < textInfo.getText().length())
                finalText.append("\u00A0");
        }
        SpannableString str = new SpannableString(finalText.toString());
        if (finalText.toString().length() > 1) {
            for (int i = 1; i < finalText.toString().length(); i += 2) {
                str.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(str, BufferType.SPANNABLE);
    }

    private void checkIsScroll(float textW, float layoutW) {

        if (scroll != null && Scroll.NONE != scroll) {
            // Scrolling starts 4 px from the left edge.
            coordinateX = 4f;
            if (0 == speed) {
                speed = 50;
                // Derives step from scrollTime at 50 ms ticks. With textW 300, layoutW 100 and
                // scrollTime 8000, that is 160 ticks and step 2.5 px. Without a time the given
                // step stays.
                if (scrollTime > 0) this.step = (textW + layoutW) / (scrollTime / speed);
            }
            if (handler.hasMessages(0))
                handler.removeMessages(0);
            // The first tick fires 200 ms after init, with the direction's ordinal as the message
            // code.
            handler.sendEmptyMessageDelayed(scroll.ordinal(), 200);
        } else {
            // Integer centering: with view width 201 and text width 100, x = 100 - 50 = 50.
            coordinateX = getWidth() / 2 - bound.width() / 2;
        }

    }

    /**
     * 初始化背景、画笔与文字坐标
     */
    private void init() {
        // A drawable id above 0 wins over the color string; Color.parseColor throws on a malformed
        // color.
        if (textInfo.getDrawableId() > 0) {
            Drawable drawable = context.getResources().getDrawable(textInfo.getDrawableId());
            setBackgroundDrawable(drawable);
        } else {
            setBackgroundColor(Color.parseColor(textInfo.getBackgroundColor()));
        }

        //把 textPaint 转向 类属性的成员变量
        textPaint = getPaint();
        bound = new Rect();
        if (textInfo.getFontName() != null) {
            // An unknown name gives a null typeface, which Paint treats as the default.
            textPaint.setTypeface(FontUtils.getTypeface(textInfo.getFontName()));
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            textPaint.setLetterSpacing(textInfo.getLetterSpacing());

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textInfo.getSize());
        textPaint.setColor(Color.parseColor(textInfo.getColor()));
        textPaint.getTextBounds(textInfo.getText(), 0, textInfo.getText().length(), bound);
        // The view size is read here, so init must run after layout; this is why onDraw calls it
        // rather than a constructor.
        layoutWidth = getWidth();
        layoutHeight = getHeight();
        textWidth = bound.width();
        textHeight = bound.height();
        checkIsScroll(textWidth, layoutWidth);

        //fm.top   字体的矩形框中上边界离baseline的距离，为负数,绝对值更大
        //fm.bottom  字体的矩形框中下边界离baseline的距离，为正数，绝对值更小
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // The baseline sits at half the height plus half the gap between the bottom and top
        // metrics, in integer math: height 100, top -30 and bottom 8 give 50 + 22/2 = 61.
        coordinateY = getHeight()/2 + Math.abs(Math.abs(fm.bottom) - Math.abs(fm.top))/2;

        /**
         * 多行显示用的布局
         */
        staticLayout = new StaticLayout(
                textInfo.getText(), textPaint, (int) layoutWidth, Layout.Alignment.ALIGN_CENTER, textInfo.getLineSpacing(), 0f, true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // init, which sets the paint and bound, only runs at the first draw
        if (textPaint == null && textInfo != null && textInfo.getText() != null) {
            // Uses the same font, letter spacing and size as init, so the measured bounds match
            // what is drawn.
            TextPaint paint = getPaint();
            if (textInfo.getFontName() != null) paint.setTypeface(FontUtils.getTypeface(textInfo.getFontName()));
            paint.setLetterSpacing(textInfo.getLetterSpacing());
            paint.setTextSize(textInfo.getSize());
            paint.getTextBounds(textInfo.getText(), 0, textInfo.getText().length(), bound);
        }

        // Code 0 measures width and 1 measures height.
        int measuredWidth = onMeasureR(0, widthMeasureSpec);
        int measuredHeight = onMeasureR(1, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    /**
     * 文字的宽度
     * @return float
     */
    public float getTextWidth() {
        return textWidth;
    }

    /**
     * 多行显示时，坐标的沿着屏幕Y方向的平移
     * @param canvas
     */
    private void translateCoordinate(Canvas canvas ){
        if (textInfo.getFontName() == null) return; // no font: no shift, as in default
        /**
         * 多行显示时的，按字库做竖直方向坐标平移修正
         */
        switch (textInfo.getFontName()) {

            case "1.otf":

                // This font is shifted up by half the single-line baseline y.
                canvas.translate(0, -coordinateY / 2);

                break;

            case "2.ttf":

                canvas.translate(0, 1);

                break;

            case "3.ttf":

                canvas.translate(0, 2);
                break;

            case "4.ttf":

                canvas.translate(0, 4);
                break;

            case "7.ttf":

                canvas.translate(0, 4);
                break;

            default:
                canvas.translate(0, 0);
                break;
        }
    }

    /**
     * 画文字
     * @param canvas
     */
    private void drawText(Canvas canvas){
        //如果是多行显示  使用 staticLayout 去布局显示
        //否则直接画文字
        if (textInfo.isBihuMultiline()){

            canvas.save();

            // Multi-line text ignores coordinateX, so scroll ticks do not move it.
            translateCoordinate(canvas);

            staticLayout.draw(canvas);
            //必须restore，否则canvas画布的内容会被之前平移过一次 变更过
            canvas.restore();

        }else {

            // Single-line text draws at coordinateX, which the scroll ticks change.
            canvas.drawText(textInfo.getText(), coordinateX, coordinateY, textPaint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (textInfo == null) return;
        //在父子控件中 当前 onDraw(Canvas canvas)中 在此加判断做初始化  防止没有init（） 指向空属性的异常
        if (textPaint == null) {
            init();
        }

        if (textInfo.getText() != null && !textInfo.getText().isEmpty()) {
            //绘制字体描边功能
            if (textInfo.getStoke() > 0) {
                //设置 描边
                textPaint.setStrokeWidth(textInfo.getStoke());
                // The text is drawn first with FILL_AND_STROKE in the outline color, then drawn
                // again with plain FILL in the main color on top, so only the outer part of the
                // stroke shows.
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                textPaint.setColor(Color.parseColor(textInfo.getStokeColor()));
                drawText(canvas);

                //设置回 实心字体
                textPaint.setStrokeWidth(0);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(Color.parseColor(textInfo.getColor()));
            }

            drawText(canvas);
        }

        // Set on every draw, so a redraw after pause or stop sets it back to true; ticking resumes
        // only through restart or a new init, because the chain was not reposted.
        playing = true;
    }

    public boolean isScroll() {
        return scroll != null && Scroll.NONE != scroll;
    }

    public synchronized void restart() {
        playing = true;
        if (isScroll()) {
            // Posts the next tick after speed ms; the removal at the top of handleMessage drops a
            // duplicate if one is already pending.
            handler.sendEmptyMessageDelayed(scroll.ordinal(), Math.round(speed));
        }
    }

    public synchronized void pause() {
        playing = false;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /**
     *  暂停当前的滚动
     */
    public synchronized void stop() {
        // Same effect as pause; the LEFT tick also calls it when it reaches the end.
        playing = false;
    }
}
