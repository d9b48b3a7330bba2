/*
 * Static key helpers that each match one fixed key code, -6 for the left and -7 for the right soft
 * key, plus a bold medium system font as the default.
 */
import javax.microedition.lcdui.Font;

public class SoftKeys {
    public static boolean isLeftSoftKey(int keyCode){
        if (keyCode == -6)
            return true;
        return false;
    }
    public static boolean isRightSoftKey(int keyCode) {
        if (keyCode == -7)
            return true;
        return false;
    }
    /**
     * Возвращает шрифт по умолчанию
     * @return шрифт по умолчанию
     */
    public static Font getDefaultFont() {
        return Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_MEDIUM
        );
    }
}
