/*
 * Shows the consent groups from ConsentManagement.instance as a dialog of switches, then passes
 * the chosen groups back to it. Callers set the theme and close handler, then call
 * showConsentChoice. That adds the fragment; onGetLayoutInflater applies the theme, and
 * onCreateView inflates the layout. Each onResume calls initView, which builds the group views and
 * fills switches. Each switch's tag holds its group id, which links it to the saved state and to
 * continueWithSelection. Both buttons end in storeSelection, which hands the groups on and
 * dismisses the dialog.
 */
package de.norviza.android.moduleConsentManagement

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import de.norviza.android.moduleConsentManagement.databinding.FragmentConsentChoiceBinding
import de.norviza.android.moduleConsentManagement.databinding.ViewConsentGroupBinding
import de.norviza.android.moduleConsentManagement.databinding.ViewConsentItemBinding
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.ConsentGroup
import de.cyrilin.localtops.tools.LtCall

class ConsentChoiceFragment : DialogFragment() {

    private lateinit var binding: FragmentConsentChoiceBinding

    /**
     * Not used here: it is passed to ConsentManagement.storeSelection when a choice is stored.
     */
    private var doOnClose: LtCall.OnAnyHandler<Void>? = null
    /**
     * Read when the layout inflater is created, so it only takes effect if set before the fragment
     * is shown.
     */
    private var themeResId: Int? = null

    private val switches = mutableListOf<SwitchCompat>()
    /**
     * Set by showConsentChoice and read on every onResume.
     */
    private var shouldShowFullScreen = true

    fun setThemeResId(themeResId: Int?) {
        this.themeResId = themeResId
    }

    fun setDoOnClose(doOnClose: LtCall.OnAnyHandler<Void>?) {
        this.doOnClose = doOnClose
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentConsentChoiceBinding.inflate(inflater)
        // With cancel turned off, neither back nor an outside touch closes the dialog, so the two
        // buttons are the only way out.
        isCancelable = false
        return binding.root
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // A null theme keeps the default inflater. Otherwise the inflater is cloned onto a context
        // wrapped in that theme, so every view inflated through it uses the theme.
        var theme = themeResId
        var layoutInflater = super.onGetLayoutInflater(savedInstanceState)

        if (theme != null) {
            layoutInflater =
                layoutInflater.cloneInContext(ContextThemeWrapper(requireContext(), theme))
        }

        return layoutInflater
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // A switch whose tag is not a String is dropped by mapNotNull. So it is stored neither as
        // checked nor as unchecked.
        val checkedGroupsInView = switches.filter { it.isChecked }.mapNotNull { it.tag as? String }
        outState.putStringArrayList("checkedGroupsInView", arrayListOf(*checkedGroupsInView.toTypedArray()))
    }

    /**
     * Sets each switch to checked only if its tag is among the saved ids. A null tag is never in
     * the list, so that switch ends up unchecked.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null) {
            val checkedGroupsInView = savedInstanceState.getStringArrayList("checkedGroupsInView")
            if (checkedGroupsInView != null) {
                for (toggle in switches) {
                    toggle.isChecked = checkedGroupsInView.contains(toggle.tag as? String)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.debug(TAG, "onResume")
        initView()
        // Called on every resume, not only the first one.
        ConsentManagement.instance?.setScreenShown()

        if (shouldShowFullScreen) {
            dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    fun initView() {
        Log.debug(TAG, "onViewCreated")
        // The stored ids are one comma-separated string; for example "a,b" gives ["a","b"]. With
        // no stored value the list is empty, so only the essential group starts checked.
        val preselectedIds = (ConsentManagement.instance?.readLocalUserSelectedIds())?.split(",") ?: listOf()

        // Groups are built only once per view: onResume runs on every return to the fragment, so
        // without this check each resume would add a second set of groups. The switches list is
        // cleared and rebuilt together with the groups, so after a later resume it keeps the
        // toggles of the groups shown.
        if (binding.llConsentGroups.childCount == 0) {
            switches.clear()
            ConsentManagement.instance?.cData?.let { consentData ->
                // introduction
                binding.tvIntro.movementMethod = LinkMovementMethod.getInstance()
                binding.tvIntro.text = Html.fromHtml(consentData.introductionText)
                binding.tvIntro.setTypeface(binding.tvIntro.typeface, Typeface.BOLD)

                consentData.consentGroups?.forEach { consentGroup ->
                    val groupBinding =
                        ViewConsentGroupBinding.inflate(layoutInflater, binding.llConsentGroups, false)

                    // group toggle
                    groupBinding.tvConsentGroupTitle.text = (consentGroup.title ?: "")
                    groupBinding.tvConsentGroupTitle.setTypeface(
                        groupBinding.tvConsentGroupTitle.typeface,
                        Typeface.BOLD,
                    )
                    groupBinding.swGroupSelected.tag = consentGroup.consentGroupId
                    // The essential group is always checked and cannot be switched off, so
                    // continueWithSelection always includes it.
                    if ("essential" == consentGroup.consentGroupId) {
                        groupBinding.swGroupSelected.isChecked = true
                        groupBinding.swGroupSelected.isEnabled = false
                    } else {
                        groupBinding.swGroupSelected.setOnCheckedChangeListener { _, _ -> }
                        groupBinding.swGroupSelected.isChecked =
                            preselectedIds.contains(consentGroup.consentGroupId)
                        groupBinding.swGroupSelected.isEnabled = true
                    }
                    switches.add(groupBinding.swGroupSelected)

                    // group content
                    groupBinding.tvConsentGroupDescription.movementMethod =
                        LinkMovementMethod.getInstance()
                    groupBinding.tvConsentGroupDescription.text =
                        Html.fromHtml(consentGroup.description)

                    // Items start collapsed; the more-info click handler below switches them
                    // between hidden and shown.
                    groupBinding.llConsentItems.visibility = View.GONE
                    consentGroup.items?.forEach {
                        val itemBinding = ViewConsentItemBinding.inflate(layoutInflater)
                        itemBinding.tvConsentItemTitle.text = it.title
                        itemBinding.tvConsentItemDescription.text = Html.fromHtml(it.description)
                        itemBinding.tvConsentItemDescription.movementMethod =
                            LinkMovementMethod.getInstance()
                        groupBinding.llConsentItems.addView(itemBinding.root)
                    }

                    // With null or empty items, no label or click handler is set, and the item
                    // list stays hidden.
                    if (consentGroup.items?.isNotEmpty() == true) {
                        groupBinding.tvMoreInfoTitle.text = getString(R.string.consent_more)
                        groupBinding.ivMoreInfoOpen.setOnClickListener {
                            if (groupBinding.llConsentItems.visibility == View.GONE) {
                                groupBinding.tvMoreInfoTitle.text = getString(R.string.consent_less)
                                groupBinding.llConsentItems.visibility = View.VISIBLE
                                groupBinding.ivMoreInfoOpen.setImageResource(R.drawable.arrow_up_consent)
                            } else {
                                groupBinding.llConsentItems.visibility = View.GONE
                                groupBinding.tvMoreInfoTitle.text = getString(R.string.consent_more)
                                groupBinding.ivMoreInfoOpen.setImageResource(R.drawable.arrow_down_consent)
                            }
                        }
                    }

                    binding.llConsentGroups.addView(groupBinding.root)
                }
            }
        }

        binding.tvAcceptAll.setOnClickListener {
            acceptAll()
        }

        binding.tvContinueWithSelection.setOnClickListener {
            continueWithSelection()
        }

        // Runs on every resume, even when the groups were not rebuilt.
        view?.bringToFront()
    }

    fun showConsentChoice(manager: FragmentManager, showAsDialog: Boolean) {
        // showAsDialog true keeps the dialog's default size; false makes onResume stretch the
        // window to full screen.
        shouldShowFullScreen = !showAsDialog
        val ft = manager.beginTransaction()
        ft.add(this, "ConsentChoiceFragment")
        // Allows the commit after the activity has saved its state. The cost is that this
        // transaction can be lost if the state is restored.
        ft.commitAllowingStateLoss()
    }

    fun acceptAll() {
        // Stores every group no matter how the switches are set. If there is no data or no group
        // list, an empty list is stored.
        storeSelection(ConsentManagement.instance?.cData?.consentGroups ?: listOf())
        ConsentManagement.instance?.setUserHasSelected()
    }

    fun continueWithSelection() {
        // Tags are trimmed before comparison, but group ids are compared as they stand. A checked
        // switch whose tag is " x" therefore matches a group id "x".
        val selected = switches.filter { it.isChecked }.map { (it.tag as String).trim() }
        storeSelection(ConsentManagement.instance?.cData?.consentGroups?.filter {
            selected.contains(it.consentGroupId)
        } ?: listOf())
        ConsentManagement.instance?.setUserHasSelected()
    }

    /**
     * The selection is handed on before dismissal. The dialog closes whether or not
     * ConsentManagement.instance exists.
     */
    fun storeSelection(selectedGroups: List<ConsentGroup>) {
        ConsentManagement.instance?.storeSelection(selectedGroups, doOnClose)
        dismissAllowingStateLoss()
    }

    companion object {
        private const val TAG = "ContentChoiceFragment"
    }
}
