/*
 * Draws bubbles that rise from below the view towards a target height near the horizontal centre.
 * A Handler loop spawns one bubble every 200–699 ms until stopped. Each bubble is a ValueAnimator
 * over two Particles with a BezierEvaluator. Its update listener stores the current Particle in a
 * shared SparseArray under the listener's hashCode, and its remove listener deletes that key when
 * the animation ends or is cancelled. dispatchDraw paints every entry in the array with its own
 * rotation, scale and alpha.
 */
package tech.renmeto.battery.view.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tech.renmeto.battery.R;

/**
 * @Description 气泡动画<br/>
 */
public class BottomBubbleView extends FrameLayout {
    private Random random;
    private float density;
    private Paint paint;

    /**
     * Live bubbles keyed by the hashCode of their update listener; written by update callbacks and
     * read by dispatchDraw.
     */
    private SparseArray<Particle> particles = new SparseArray<>();
    private ArrayList<Animator> animators = new ArrayList<>();
    private List<Bitmap> bitmaps = new ArrayList<>();

    private Rect srcRect, dstRect;
    private Matrix matrix;
    private int width, height;
    private boolean animEnd;
    private int endY;
    private boolean hasStartAnim;

    public BottomBubbleView(@NonNull Context context) {
        super(context);
        init();
    }

    public BottomBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 生成一个气泡
     */
    private void spawnBubble() {
        // Falls back to the display size when the view has not been measured yet.
        if(height==0||width==0){
            height = this.getResources().getDisplayMetrics().heightPixels;
            width = this.getResources().getDisplayMetrics().widthPixels;
        }

        Particle start = new Particle();
        Particle end = new Particle();
        PointF control1 = new PointF();
        PointF control2 = new PointF();
        // Starts 200 dp below the bottom edge so each bubble enters from off screen.
        start.y = height + 200 * density;
        start.scale = (float) (Math.random() * 0.25f) + 0.45f;
        // endY is in dp; the default of 200 puts the end point 200 dp from the top.
        end.y = endY * density;
        // Picks a start x within 10 dp to either side of the horizontal centre.
        start.x = random.nextBoolean() ? width / 2 + random.nextFloat() * 10f * density : width / 2 + random.nextFloat() * -10f * density;
        // Final rotation is 60–299 degrees, reached gradually by the evaluator.
        start.rotation = random.nextInt(240) + 60;
        start.alpha = random.nextInt(130) + 125; //125~255

        end.x = random.nextBoolean() ? width / 2 + random.nextFloat() * 10f * density : width / 2 + random.nextFloat() * -10f * density;

        // Both control points stay within 4 dp of the start x, so the path bends only slightly
        // sideways.
        control1.x = random.nextBoolean() ? start.x + random.nextFloat() * 4f * density : start.x + random.nextFloat() * -4f * density;
        control2.x = random.nextBoolean() ? start.x + random.nextFloat() * 4f * density : start.x + random.nextFloat() * -4f * density;
        // With a height of 1920, control1.y falls in 480–959 and control2.y in 960–1599. A height
        // below 4 makes the nextInt bound zero or less, which throws IllegalArgumentException.
        control1.y = height / 4 + random.nextInt(height / 4);
        control2.y = height / 2 + random.nextInt(height / 3);

        // Chooses a random bitmap from the list; init adds a single entry, so every bubble uses
        // it.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(width, height, bitmaps.get(random.nextInt(bitmaps.size())), control1, control2), start, end);
        // An acceleration factor of 0.5–1.5 varies how quickly each bubble speeds up.
        valueAnimator.setInterpolator(new AccelerateInterpolator(0.5f + random.nextFloat()));
        BottomBubbleUpdateListener updateListener = new BottomBubbleUpdateListener();
        valueAnimator.addUpdateListener(updateListener);
        // The remove listener gets the same hashCode that the update listener uses as its key, so
        // the entry it removes is the one this bubble wrote.
        valueAnimator.addListener(new BottomBubbleRemoveListener(updateListener.hashCode()));
        // Each bubble rises over 3000–3499 ms.
        valueAnimator.setDuration(random.nextInt(500) + 3000);
        valueAnimator.start();

    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        random = new Random();
        density = this.getResources().getDisplayMetrics().density;
        bitmaps.add(loadBitmap(R.drawable.charge_bubble_ic));
        srcRect = new Rect();
        dstRect = new Rect();
        matrix = new Matrix();
        endY=200;
    }

    public Bitmap loadBitmap(int res) {
        return BitmapFactory.decodeResource(this.getContext().getResources(), res);
    }

    /**
     * hasStartAnim keeps repeated calls from queuing a second spawn chain; clearing animEnd lets
     * the loop keep rescheduling.
     */
    public void start() {
        animEnd = false;
        if(!hasStartAnim) {
            hasStartAnim=true;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Only pending spawns are dropped. Bubbles already animating keep moving and remove themselves
     * when they end, and the next start() can begin a new chain.
     */
    public void stop() {
        animEnd = true;
        hasStartAnim=false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d("ParticleView", "particle size--->" + particles.size());
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = particles.valueAt(i);
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = particle.bitmap.getWidth();
            srcRect.bottom = particle.bitmap.getHeight();
            dstRect.left = (int) particle.x;
            dstRect.top = (int) particle.y;
            dstRect.right = (int) (dstRect.left + (particle.scale * particle.bitmap.getWidth()));
            dstRect.bottom = (int) (dstRect.top + (particle.scale * particle.bitmap.getHeight()));
            //先缩放、再旋转、最后平移到粒子位置
            matrix.reset();
            matrix.preTranslate(particle.x, particle.y);
            matrix.preRotate(particle.rotation);
            matrix.preScale(particle.scale, particle.scale);
            paint.setAlpha(particle.alpha);
            canvas.drawBitmap(particle.bitmap, matrix, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured size replaces the display-size fallback used in spawnBubble.
        height = this.getMeasuredHeight();
        width = this.getMeasuredWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Setting true stops rescheduling after the next spawn but leaves an already queued message in
     * place.
     */
    public void setAnimEnd(boolean animEnd) {
        this.animEnd = animEnd;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }


    /**
     * Clearing this flag lets start() queue another spawn chain even while one is running.
     */
    public void setHasStartAnim(boolean hasStartAnim) {
        this.hasStartAnim = hasStartAnim;
    }

    //循环
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                spawnBubble();
                if (!animEnd)
                    handler.sendEmptyMessageDelayed(1, random.nextInt(500) + 200);
            }
            return true;
        }
    });

    class BottomBubbleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Every frame replaces this bubble's entry with the newly evaluated Particle and asks
            // for a redraw.
            particles.put(this.hashCode(), (Particle) animation.getAnimatedValue());
            postInvalidate();
        }
    }
    class BottomBubbleRemoveListener extends AnimatorListenerAdapter {
        private final int particleId;

        public BottomBubbleRemoveListener(int particleId) {
            this.particleId = particleId;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            particles.remove(particleId);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            particles.remove(particleId);
        }
    }

}
