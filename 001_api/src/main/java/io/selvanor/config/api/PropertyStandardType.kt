/*
 * String keys for the built-in property types, exposed both as top-level constants and through an
 * enum.
 */
package io.selvanor.config.api

const val STRING_KEY = "string"

const val BOOLEAN_KEY = "boolean"

const val SECRET_KEY = "secret"

const val DURATION_KEY = "duration"

const val LONG_KEY = "long"
const val INT_KEY = "int"

const val DOUBLE_KEY = "double"
const val FLOAT_KEY = "float"

const val URI_KEY = "uri"

/**
 * Each entry carries its matching constant as key, so code can switch between the enum and the
 * plain strings stored in descriptions.
 */
enum class PropertyStandardType(val key: String) {
    STRING(STRING_KEY),
    BOOLEAN(BOOLEAN_KEY),
    SECRET(SECRET_KEY),
    DURATION(DURATION_KEY),
    LONG(LONG_KEY),
    INT(INT_KEY),
    DOUBLE(DOUBLE_KEY),
    FLOAT(FLOAT_KEY),
    URI(URI_KEY)
}
