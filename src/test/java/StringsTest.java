/*
 * Strings(null) starts in en. init reduces a locale to a supported language code and falls back to
 * en for any other. Unknown texts come back as ### in ru and unchanged in en.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StringsTest {
    @Test
    public void localesAreNormalisedAndTextsLookedUp() {
        Strings st = new Strings(null);
        assertEquals("en", st.locale);
        assertEquals("Exit", st.get("Exit"));
        assertEquals(0, st.locint);

        st.locale = "RU_ru";
        st.init();
        assertEquals("ru", st.locale);
        assertEquals("\u0412\u044b\u0445\u043e\u0434", st.get("Exit"));
        assertEquals(1, st.locint);
        assertEquals("English", st.get("\u0420\u0443\u0441\u0441\u043a\u0438\u0439"));
        assertEquals("###", st.get("no such text"));

        st.locale = "uk_UA";
        st.init();
        assertEquals("en", st.locale);
        assertEquals("no such text", st.get("no such text"));
    }
}
