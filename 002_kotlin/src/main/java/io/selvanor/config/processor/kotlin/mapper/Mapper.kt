package io.selvanor.config.processor.kotlin.mapper

/**
 * Mapper interface used to create a generic abstract mapping process
 */
interface Mapper<T, U> {

  /**
   * Converts one model into one result, which may itself be a collection.
   */
  fun map(model: T): U
}
