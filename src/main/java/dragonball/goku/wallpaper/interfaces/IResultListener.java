/*
 * Callback pair: a typed value on success, a message on failure.
 */
package dragonball.goku.wallpaper.interfaces;

public interface IResultListener<T> {
    void onSuccess(T value);

    void onFail(String message);
}
