/**
 * Runs the frame loop by calling GameScreen.draw and sleeping for whatever remains of the returned
 * frame time, so a 30 ms draw with a 100 ms frame sleeps 70 ms, until the thread is interrupted.
 */
public class Timer extends Thread {
    private GameScreen gameScreen = null;

    public Timer(GameScreen mScreen) {
        gameScreen = mScreen;
    }

    public Timer() {

    }

    public void run() {
        long currentTime;
        int frameTime;

        while (!this.isInterrupted()) {
            currentTime = System.currentTimeMillis();
            frameTime = gameScreen.draw();
            currentTime = System.currentTimeMillis() - currentTime;
            // Sync framerate
            currentTime = (currentTime < frameTime) ? frameTime - currentTime : 0;

            try { Thread.sleep(currentTime); }
            catch(InterruptedException e) { interrupt(); }
        }
    }

}
