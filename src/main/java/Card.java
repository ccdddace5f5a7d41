import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// Главный класс приложения - точка входа. Можно сказать, что именно отсюда начинается "мир игры".
// Здесь инициализируется холст для рисования всех происходящих событий.
public class Card extends MIDlet {

	// Экран игрового процесса.
	// Выполняет функции рисования всех игровых составляющих (фон, карты,
	// кнокпи, надписи и пр.), а также обрабатывает события, приходящие из внешней среды (нажатие кнопок).
	private GameScreen gameScreen;

    public Card() {
    }

    public void startApp() throws MIDletStateChangeException {
        if (Display.getDisplay(this).getCurrent() == null) {
            gameScreen = new GameScreen(this);
            Display.getDisplay(this).setCurrent(gameScreen);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean param) {
    }
}
