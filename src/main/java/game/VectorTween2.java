/*
 * Linearly interpolates a position and a scalar from start to destination over a duration. start()
 * stores both ends and resets progress; each update advances elapsed time and recomputes both
 * values; isFinished reports when the end is reached.
 */
package game;

public class VectorTween2 extends ContainedObject {

    private final MutableVector2 startPos=new MutableVector2();
    private float startValue;

    private final MutableVector2 endPos=new MutableVector2();
    private float endValue;


    private float duration;

    private final MutableVector2 currentPos=new MutableVector2();
    private float currentValue;

    private float elapsed;


    public void start(
            MutableVector2 currentPos, MutableVector2 destPos,
            float currentValue, float destValue, float duration){

        this.startPos.set(currentPos);
        this.endPos.set(destPos);
        this.startValue =currentValue;
        this.endValue =destValue;
        this.duration=duration;
        // reset puts the current values back at the start and elapsed back at 0, so start() can
        // restart a running tween.
        reset();

    }

    @Override
    public void reset() {
        super.reset();
        elapsed = 0;
        currentPos.set(startPos);
        currentValue= startValue;
    }

    @Override
    public void update(float dt) {

        elapsed +=dt;

        // The clamp keeps the fraction at or below 1, so further updates hold at the end values.
        if (elapsed >=duration)
            elapsed=duration;

        float alpha_val = elapsed /duration;

        MathUtils.setLerpPoint(alpha_val,startPos,endPos,currentPos);

        // For example, start 0, end 10 and 250 of 1000 elapsed give 2.5.
        currentValue = alpha_val*(endValue - startValue) + startValue;

    }

    public boolean isFinished(){

        return elapsed >=duration;

    }

    public MutableVector2 getCurrentPos() {
        return currentPos;
    }

    public float getCurrentValue() {
        return currentValue;
    }
}
