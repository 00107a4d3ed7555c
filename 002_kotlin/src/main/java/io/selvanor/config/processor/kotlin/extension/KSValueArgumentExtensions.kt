/*
 * Finds an argument by name and throws NoSuchElementException if none matches.
 */
package io.selvanor.config.processor.kotlin.extension

import com.google.devtools.ksp.symbol.KSValueArgument

internal operator fun Collection<KSValueArgument>.get(key: String) =
    first { arg ->
        arg.name?.asString() == key
    }
