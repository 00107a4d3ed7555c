/*
 * Shared contract for the finders, whose results hold no duplicates.
 */
package io.selvanor.config.processor.kotlin.finder

interface Finder<T> {

    fun find(): Set<T>

}
