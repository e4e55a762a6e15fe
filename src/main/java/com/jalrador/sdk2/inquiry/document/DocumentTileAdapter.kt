package com.jalrador.sdk2.inquiry.document

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/**
 * The review screen's tiles: one per document, whose remove action reports it to onRemove, then,
 * while showAddButton allows it, a tile that runs onAdd to add more.
 */
internal class DocumentTileAdapter(
  private val showAddButton: Boolean,
  private val onAdd: () -> Unit,
  private val documents: List<DocumentFile>,
  private val onRemove: (DocumentFile) -> Unit
) : RecyclerView.Adapter<DocumentTileAdapter.TileViewHolder>() {

  class TileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The tile layout must have all three views; a missing one throws when the holder is made.
     */
    val image = view.findViewById<ImageView>(R.id.tile_image)!!
    val label = view.findViewById<TextView>(R.id.tile_label)!!
    val remove = view.findViewById<TextView>(R.id.tile_remove)!!
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
    return TileViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.pi2_document_tile, parent, false)
    )
  }

  /**
   * Two documents with showAddButton give three tiles, with the add tile last.
   */
  override fun getItemCount(): Int = documents.size + if (showAddButton) 1 else 0

  override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
    // Any position past the documents holds the add tile.
    val document = documents.getOrNull(position)
    if (document == null) {
      // Holders are recycled between document and add tiles, so each branch resets the image,
      // label, remove button and click listener.
      holder.image.setImageDrawable(null)
      holder.label.setText(R.string.pi2_document_add)
      holder.remove.visibility = View.GONE
      holder.itemView.setOnClickListener { onAdd() }
      return
    }
    when (document) {
      is DocumentFile.Local -> {
        // A file that is no image, such as a PDF, decodes to null and shows no thumbnail.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(document.absoluteFilePath))
        holder.label.text = File(document.absoluteFilePath).name
      }
      is DocumentFile.Remote -> {
        holder.image.setImageDrawable(null)
        holder.label.text = document.filename
      }
    }
    holder.remove.visibility = View.VISIBLE
    holder.remove.setOnClickListener { onRemove(document) }
    // This clears a click listener that a recycled add tile may have left behind.
    holder.itemView.setOnClickListener(null)
  }
}
