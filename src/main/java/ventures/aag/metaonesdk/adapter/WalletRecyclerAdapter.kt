/*
 * Shows UserWallet entries as wallet_list_item rows, keeping the full list plus a filtered copy
 * that drives the row count and positions. Each bind reads the current color scheme from
 * AppRepository and fills in the name, the shortened address and the network icon. The selected
 * wallet, matched by _id, shows a check mark instead of its dollar amount. Row taps are passed
 * back to the host through AdapterInterface. setData and setSelectedItem only change state without
 * notifying, so the caller must refresh the list; filterData notifies on its own.
 */
package ventures.aag.metaonesdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.icon.CurrencyIcon
import ventures.aag.metaonesdk.models.Wallets.UserWallet
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.utils.Drawable
import ventures.aag.metaonesdk.utils.StringUtil

class WalletRecyclerAdapter(private val listener: AdapterInterface) :
    RecyclerView.Adapter<WalletRecyclerAdapter.ViewHolder>() {
    interface AdapterInterface {
        fun onItemClick(wallet: UserWallet)
    }
    /**
     * Assigned in onCreateViewHolder, which runs before any onBindViewHolder, so binding can read
     * resources from it.
     */
    private lateinit var context: Context
    private var listData = listOf<UserWallet>()
    /**
     * Row positions and counts come from this list; setData resets it to the full list, dropping
     * any earlier filter.
     */
    private var filteredListData = listOf<UserWallet>()
    private var selectedItem: UserWallet? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val networkIcon: CurrencyIcon = view.findViewById(R.id.network_icon)
        val nameView: TextView = view.findViewById(R.id.name)
        val addressView: TextView = view.findViewById(R.id.address)
        val amountView: TextView = view.findViewById(R.id.amount)
        val itemEdge: ImageView = view.findViewById(R.id.list_item_edge)
        val itemContent: LinearLayout = view.findViewById(R.id.list_item_content)
        val checkBox: RelativeLayout = view.findViewById(R.id.check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.wallet_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredListData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The wallet is captured by the click listener, so each rebind replaces the listener with
        // one for the row's new wallet.
        val wallet = filteredListData[position]
        val colors = AppRepository.getColorsScheme().toIntColors()

        holder.itemView.setOnClickListener { listener.onItemClick(wallet) }
        holder.itemEdge.setColorFilter(colors.white)
        holder.itemContent.background = Drawable.createRoundedShapeDrawable(
            colors.white,
            context.resources.getDimension(R.dimen.d8), false
        )
        holder.nameView.text = wallet.name
        holder.nameView.setTextColor(colors.black)
        holder.addressView.text = StringUtil.formattedAddress(wallet.address)
        holder.addressView.setTextColor(colors.black)

        // Matched by _id rather than by object identity, so a fresh instance of the same wallet
        // still shows as selected.
        if (selectedItem?._id == wallet._id) {
            holder.checkBox.background = Drawable.createRoundedShapeDrawable(
                colors.primary,
                context.resources.getDimension(R.dimen.d12)
            )
            holder.checkBox.visibility = View.VISIBLE
            holder.amountView.visibility = View.GONE
        } else {
            // The product is a Float concatenated without formatting; for example, balance 2 and
            // price 1.5 give "$3.0".
            holder.amountView.text = "$" + wallet.balance.toFloat() * wallet.price.toFloat()
            holder.amountView.setTextColor(colors.black)
            holder.amountView.visibility = View.VISIBLE
            holder.checkBox.visibility = View.GONE
        }

        // If network is null, the safe call yields null, and toString turns it into the text
        // "null".
        holder.networkIcon.setCurrency(
            wallet.network?.chainId.toString(),
            wallet.externalCurrencyId.toString()
        )
        holder.networkIcon.background = Drawable.createRoundedShapeDrawable(
            colors.black5,
            context.resources.getDimension(R.dimen.d6)
        )
    }

    /**
     * Both lists share the given list, and nothing is notified, so the caller must refresh the
     * RecyclerView.
     */
    fun setData(data: List<UserWallet>) {
        listData = data
        filteredListData = data
    }

    fun filterData(query: String) {
        // Both sides are lowercased with Locale.ROOT and also compared ignoring case; for example,
        // the query "Main" keeps a wallet named "my mainnet wallet".
        this.filteredListData = listData.filter {
            it.name.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT), true)
        }

        notifyDataSetChanged()
    }

    /**
     * Read only by onBindViewHolder; rows already bound keep their old look until the caller
     * refreshes them.
     */
    fun setSelectedItem(item: UserWallet) {
        this.selectedItem = item
    }
}
