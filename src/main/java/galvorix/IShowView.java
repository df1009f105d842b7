/*
 * Single callback for switching the displayed screen by an int code.
 */
package galvorix;

public interface IShowView {
	void showView(int view);
}
