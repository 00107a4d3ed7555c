/*
 * Builds the Jackson mapper used for the schema, with Kotlin support and indented, multi-line JSON
 * output.
 */
package io.selvanor.config.processor.kotlin.extension

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

internal fun preconfiguredJackson(): ObjectMapper {
    return jacksonObjectMapper().apply {
        enable(SerializationFeature.INDENT_OUTPUT)
    }
}
