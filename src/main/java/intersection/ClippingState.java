/*
 * Lists four clipping states; being package-private, only code in this package can use them.
 */
package intersection;

enum ClippingState {
	SEARCHING,
	POLYGON_EXTRACTING,
	POLYGON_BORDER_TRAVERSING,
	POLYGON_FOUND
}
