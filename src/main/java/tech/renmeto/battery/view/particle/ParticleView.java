/*
 * Plays one burst of 51 particles that fly in from the left edge and leave across the top of the
 * view. start() picks the particle kind at random: bubbles, balloons or a dandelion. A Handler
 * then spawns one particle every 300 ms. Each particle is a ValueAnimator with a
 * QuadraticEvaluator; its listeners add and remove the current Particle in a shared SparseArray
 * keyed by the update listener's hashCode, which dispatchDraw paints. After the last spawn the
 * chosen state goes to the callback and the loop stops.
 */
package tech.renmeto.battery.view.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import tech.renmeto.battery.IntCallback;

public class ParticleView extends FrameLayout {
    private Random random;
    private float density;
    private Paint paint;
    /**
     * Counts spawns in the current run; start() resets it to 0.
     */
    private int updateCount;
    /**
     * Receives the state when a run finishes. It must be set before the 51st spawn, or the handler
     * dereferences null.
     */
    private IntCallback adCallback;

    private SparseArray<Particle> particles = new SparseArray<>();
    private ArrayList<Animator> animators = new ArrayList<>();
    private List<Bitmap> bubbles = new ArrayList<>();
    private List<Bitmap> balloons = new ArrayList<>();

    private Rect srcRect, dstRect;
    private int height;
    private int width;
    private boolean animEnd;

    public ParticleView(@NonNull Context context) {
        super(context);
        init();
    }

    public ParticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParticleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 生成一个粒子
     */
    private void spawnParticle() {
        // Falls back to the display size when the view has not been measured yet.
        if(height==0||width==0){
            height = this.getResources().getDisplayMetrics().heightPixels;
            width = this.getResources().getDisplayMetrics().widthPixels;
        }

        PointF controlFirst=new PointF();
        // The control point lies between a quarter of the size and a quarter plus two thirds of it
        // on each axis. A width of 1080 gives x in 270–989.
        controlFirst.x=width/4+random.nextInt(width * 2 / 3);
        controlFirst.y=height/4+random.nextInt(height * 2 / 3);
        ValueAnimator valueAnimator;

        // Each branch starts the particle 100 dp left of the view and ends it 200 dp above the
        // top. Bubbles and the dandelion use scale 0.7–0.9, and balloons use scale 1.0–1.3.
        if (state==0){
        Bitmap bitmap=bubbles.get(random.nextInt(bubbles.size()));
            QuadraticEvaluator quadraticEvaluator =new QuadraticEvaluator(width,height,bitmap,controlFirst);//其中重要的为控制点
        valueAnimator = ValueAnimator.ofObject(quadraticEvaluator,quadraticEvaluator.createFromLeft(density, (float) (Math.random()*0.2f)+0.7f),//左右
                quadraticEvaluator.createFromTop(density));
        }else if (state==1) {
            Bitmap bitmap = balloons.get(random.nextInt(balloons.size()));
            QuadraticEvaluator quadraticEvaluator = new QuadraticEvaluator(width, height, bitmap, controlFirst);//其中重要的为控制点
            valueAnimator = ValueAnimator.ofObject(quadraticEvaluator, quadraticEvaluator.createFromLeft(density, (float) (Math.random()*0.3f)+1.0f),//左右
                    quadraticEvaluator.createFromTop(density));
        }else{
            QuadraticEvaluator quadraticEvaluator = new QuadraticEvaluator(width, height, dandelionBitmap, controlFirst);//其中重要的为控制点
            valueAnimator = ValueAnimator.ofObject(quadraticEvaluator, quadraticEvaluator.createFromLeft(density, (float) (Math.random()*0.2f)+0.7f),//左右
                    quadraticEvaluator.createFromTop(density));

        }

        valueAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
        ParticleUpdateListener particleUpdateListener = new ParticleUpdateListener();
        valueAnimator.addUpdateListener(particleUpdateListener);
        valueAnimator.addListener(new ParticleRemoveListener(particleUpdateListener.hashCode()));
        // Each particle crosses in 2000 ms, so particles from the last spawns can stay on screen
        // after the run ends.
        valueAnimator.setDuration(2000);
        valueAnimator.start();

    }

    /**
     * Set by start() to 0, 1 or 2; any value other than 0 or 1 selects the dandelion bitmap.
     */
    private int state;//0,气泡，1，气球

    private Bitmap dandelionBitmap;
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        random = new Random();
        density = this.getResources().getDisplayMetrics().density;
        bubbles.add(loadBitmap(R.drawable.bubble_one));
        bubbles.add(loadBitmap(R.drawable.bubble_two));
        bubbles.add(loadBitmap(R.drawable.bubble_three));
        bubbles.add(loadBitmap(R.drawable.bubble_four));
        bubbles.add(loadBitmap(R.drawable.bubble_five));
        balloons.add(loadBitmap(R.drawable.balloon_one_ic));
        balloons.add(loadBitmap(R.drawable.balloon_two_ic));

        dandelionBitmap=loadBitmap(R.drawable.dandelion_icon);
        srcRect=new Rect();
        dstRect=new Rect();
    }
    public Bitmap loadBitmap(int res) {
        return BitmapFactory.decodeResource(this.getContext().getResources(), res);
    }

    /**
     * Picks a new state and starts a new run of 51 spawns on every call, also after an earlier run
     * ended or stop(). There is no guard here, so a call during a run adds another spawn chain.
     */
    public void start() {
        state=random.nextInt(3);
        animEnd = false;
        updateCount = 0;
        handler.sendEmptyMessage(1);
    }

    /**
     * Only pending spawns are dropped. Running animators finish and remove their own particles.
     */
    public void stop() {
        animEnd = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d("ParticleView", "particle size--->" + particles.size());
        // Draws each bitmap into a rect at the particle's position scaled by its scale, with no
        // rotation and the paint's unchanged alpha.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = particles.valueAt(i);
            srcRect.left=0;
            srcRect.top=0;
            srcRect.right=particle.bitmap.getWidth();
            srcRect.bottom=particle.bitmap.getHeight();
            dstRect.left=(int)particle.x;
            dstRect.top=(int)particle.y;
            dstRect.right = (int)(dstRect.left + (particle.scale * particle.bitmap.getWidth()));
            dstRect.bottom = (int)(dstRect.top + (particle.scale*particle.bitmap.getHeight()));
            canvas.drawBitmap(particle.bitmap,srcRect,dstRect,paint);
        }
    }

    public int getCurrentState() {
        return state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = this.getMeasuredHeight();
        width = this.getMeasuredWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setAdCallback(IntCallback adCallback) {
        this.adCallback = adCallback;
    }

    //循环
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The count goes up before the spawn. On messages 1–50 it stays at or below 50, so the
            // next spawn is scheduled. On message 51 the count is 51: nothing is rescheduled, the
            // callback gets the state and stop() runs.
            if(msg.what==1) {
                updateCount++;
                spawnParticle();
                if (!animEnd&&updateCount<=50)
                    handler.sendEmptyMessageDelayed(1, 300);
                if (updateCount > 50){
                    adCallback.onParticleState(state);
                    stop();
                }
            }
            return true;
        }
    });

    class ParticleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Every frame replaces this particle's entry with the newly evaluated Particle and
            // asks for a redraw.
            particles.put(this.hashCode(), (Particle) animation.getAnimatedValue());
            postInvalidate();
        }
    }

    class ParticleRemoveListener extends AnimatorListenerAdapter {
        private final int particleId;

        public ParticleRemoveListener(int particleId) {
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


    /**
     * stop() runs whatever the argument is, so pending spawns are cleared and animEnd ends up true
     * even when false is passed.
     */
    public void setAnimEnd(boolean animEnd) {
        this.animEnd = animEnd;
        stop();
    }
}
