/*
 * Backs the home screen's list of five fixed entries, pairing each icon with a label at the same
 * index. Taps are passed to the listener as the row position, so position 1 means "Status Saver".
 */
package com.britelix.directmessage.statussaver.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.britelix.directmessage.statussaver.R

class HomePageRVAdapter(var listener: HomePageItemClickListener): RecyclerView.Adapter<HomePageRVAdapter.MyCustomViewHolder>(){

    /**
     * Parallel to textList: the two lists must stay the same length and order, because the item
     * count comes from this list alone.
     */
    var imageList = mutableListOf<Int>(R.drawable.direct_message
        , R.drawable.status_saver
        , R.drawable.ic_star_border_black_24dp
        , R.drawable.ic_share_black
        , R.drawable.remove_ads)

    var textList = mutableListOf<String>("Direct Message"
        ,"Status Saver"
        ,"Rate Us"
        ,"Share"
        ,"Remove Ads")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCustomViewHolder {
        return MyCustomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_screen_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: MyCustomViewHolder, position: Int) {
        holder.ivCategory.setImageResource(imageList[position])
        holder.tvCategory.text = textList[position]

        // The position is captured when the row is bound and sent as is, so the listener must map
        // indexes to actions in the same order as the lists.
        holder.cvCategoryItem.setOnClickListener {
            listener.onHomePageItemClick(position)
        }

        // The remove-ads entry is kept in the lists but hidden
        if(holder.tvCategory.text.contains("Remove Ads")){
            holder.itemView.visibility = View.GONE
        }
        else holder.itemView.visibility = View.VISIBLE
    }


    class MyCustomViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        var ivCategory = itemView.findViewById<ImageView>(R.id.ivCategory)
        var tvCategory = itemView.findViewById<TextView>(R.id.tvCategory)
        var cvCategoryItem = itemView.findViewById<CardView>(R.id.cvCategoryItem)

    }

    interface HomePageItemClickListener{
        fun onHomePageItemClick(position: Int)
    }
}
