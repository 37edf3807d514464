/*
 * Pairs the share and download actions with int codes 3 and 2; getKey maps a code back to its
 * constant.
 */
package dragonball.goku.wallpaper.enums;

public enum KEY_TYPE_DETAIL_CLICKED {
    KEY_SHARE(3),
    KEY_DOWNLOAD(2);

    private int value;

    KEY_TYPE_DETAIL_CLICKED(int value) {
        this.value = value;
    }

    public static KEY_TYPE_DETAIL_CLICKED getKey(int value) {
        for (KEY_TYPE_DETAIL_CLICKED key : KEY_TYPE_DETAIL_CLICKED.values()) {
            if (value == key.getValue()) {
                return key;
            }
        }

        // Any unmatched code falls back to KEY_SHARE, so getKey(5) returns KEY_SHARE.
        return KEY_SHARE;
    }

    public int getValue() {
        return value;
    }
}
