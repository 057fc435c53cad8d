/*
 * Outcomes RatingDialog reports: confirm click, cancel click, or back-key dismissal.
 */
package us.renbenix.april.module.rating;

public interface RatingListener {
	void onConfirm();

	void onCancel();

	void onDismiss();
}
