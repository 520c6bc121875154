/*
 * Shows the review's attachment paths as one cell each with a remove button, and adds one add cell
 * while fewer than six paths are held. The adapter never changes paths itself. Taps go to the add
 * and remove callbacks set by the owning screen, which has to edit the list and notify the
 * adapter.
 */
package cn.welrefen.tuohong.ui.personal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.R
import com.bumptech.glide.Glide

/** The review's attachments: one cell per file with a remove button, then an add cell while under 6. */
class ImageAdapter(private val context: Context, private val paths: ArrayList<String>) :
    RecyclerView.Adapter<ImageAdapter.Holder>() {

    private var addListener: (() -> Unit)? = null
    private var removeListener: ((Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setAddListener(listener: () -> Unit) {
        addListener = listener
    }

    fun setRemoveListenner(listener: (Int) -> Unit) {
        removeListener = listener
    }

    /**
     * Example: 5 paths give 6 cells, the last being the add cell. 6 paths give 6 cells and no add
     * cell.
     */
    override fun getItemCount() = if (paths.size < 6) paths.size + 1 else paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_personal_image, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val image = holder.itemView.findViewById<ImageView>(R.id.image_iv)
        val remove = holder.itemView.findViewById<View>(R.id.image_remove)
        val add = holder.itemView.findViewById<View>(R.id.image_add)
        // The add cell is the position just past the last path, and that position exists only when
        // getItemCount added it.
        val isAdd = position == paths.size
        image.visibility = if (isAdd) View.GONE else View.VISIBLE
        remove.visibility = image.visibility
        add.visibility = if (isAdd) View.VISIBLE else View.GONE
        if (isAdd) {
            add.setOnClickListener { addListener?.invoke() }
        } else {
            Glide.with(context).load(paths[position]).into(image)
            // adapterPosition is read at tap time, so a cell that moved after earlier removals
            // reports its current index, not the position it was bound at.
            remove.setOnClickListener { removeListener?.invoke(holder.adapterPosition) }
        }
    }
}
