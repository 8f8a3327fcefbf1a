/*
 * Immutable pair of an artwork id and its cover value.
 */
package ai.selravex

data class WidgetArtwork(
  val id: String,
  val cover: String,
)
