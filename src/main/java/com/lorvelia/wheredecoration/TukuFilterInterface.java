/*
 * Callback from the filter menu to its host activity.
 */
package com.lorvelia.wheredecoration;

interface TukuFilterInterface {
	void filter(Object filters);
}
