/*
 * Supplies null for any item; the story list passes it to its content-type builder.
 */
package com.mivitec.historystoryandroid.ui.screens

/**
 * Ignores its argument and always returns null, whatever the item.
 */
object HistoricalPeriodDetailNullContentType : Function1<Any?, Any?> {
  public override fun invoke(value: Any?): Any? = null
}
