/*
 * A narrow view of an adapter that exposes only its item count.
 */
package com.taldatro.jachtseizoen.adapters;

public interface AdapterMethods {
    int getItemCount();

}
