package de.norviza.android.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;

import de.norviza.android.R;
import de.mellalor.oetb_search.results.ImprintResult;
import de.mellalor.oetb_search.results.support.xml_objects.CompanyOffice;
import de.mellalor.oetb_search.results.support.xml_objects.CompanyOffices;

import java.util.List;

public class ImprintTool {

    public static SpannableStringBuilder getImprintText(ImprintResult imprint_result, Context context) {

        SpannableStringBuilder sb = new SpannableStringBuilder();

        // license and empty space
        sb.append(context.getString(R.string.imprint_license));
        sb.append('\n');
        fillTitle(R.string.Imprint_DeTeMedien, sb, context);
        sb.append('\n');
        sb.append('\n');

        CompanyOffices company_offices = imprint_result.get_detemedien_company_info();
        fillCompanyOfficeText(company_offices, sb);

        // another empty line
        sb.append('\n');

        SpannableStringBuilder p_fachverlage = format("Partnerfachverlage:", Typeface.BOLD_ITALIC);
        sb.append(p_fachverlage);
        sb.append('\n');
        sb.append('\n');


        // add company information of further publishers
        List<CompanyOffices> other_company_offices = imprint_result.get_other_companies_info();

        for (CompanyOffices new_company : other_company_offices) {
            fillCompanyOfficeText(new_company, sb);
        }

        fillMellalorImprint(context, sb);

        return sb;

    }

    /**
     * A convenience method to add the title of a section.
     *
     * @param title the string resource of the section title
     */
    private static void fillTitle(final int title, SpannableStringBuilder sb, Context context) {
        final SpannableStringBuilder titleText = format(context.getString(title), Typeface.BOLD);
        titleText.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Medium), 0, titleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(titleText);
    }

    private static void fillCompanyOfficeText(CompanyOffices company_offices, SpannableStringBuilder sb) {
        CompanyOffice main_office = company_offices.get_main_office();
        String company_name = main_office.get_name();

        if (company_name == null || company_name.length() < 1) return;

        // normalize 'Co.KG' to 'Co. KG'
        if (company_name.contains("Co.KG")) {
            company_name = company_name.replace("Co.KG", "Co. KG");
        }

        SpannableStringBuilder company_name_spannable = format(company_name, Typeface.BOLD_ITALIC);
        company_name_spannable.setSpan(new UnderlineSpan(), 0, company_name_spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sb.append(company_name_spannable).append('\n');
        sb.append(format(main_office.get_address_street())).append(' ');
        sb.append(format(main_office.get_address_house_number())).append('\n');
        sb.append(format(main_office.get_address_zip_code())).append(' ');
        sb.append(format(main_office.get_address_city())).append('\n');
        sb.append('\n');

        // e-mail, web
        String email = (main_office.get_email());
        if (StringFormatTool.hasText(email)) {
            sb.append("E-Mail: ").append(format(email)).append('\n');
        }
        String web_address = format(main_office.get_web_url());
        if (web_address != null && web_address.length() > 0) {
            sb.append("Internet: ").append(web_address).append('\n');
        }

        //	Telephone:
        String phone_number = main_office.get_phone_number();
        if (StringFormatTool.hasText(phone_number)) {
            sb.append("Tel.: ").append(format(phone_number)).append('\n');
        }

        //	Fax:
        String fax_number = main_office.get_fax_number();
        if (StringFormatTool.hasText(fax_number)) {
            sb.append("Fax.: ").append(format(fax_number)).append('\n');
        }

        // CEOs
        List<CompanyOffice.CeoGroup> ceogroups = main_office.get_ceo_groups();

        for (int j = 0; j < ceogroups.size(); j++) {
            CompanyOffice.CeoGroup cg = ceogroups.get(j);
            String title = format(cg.get_title());
            List<CompanyOffice.Ceo> ceos = cg.get_ceos();

            if (StringFormatTool.hasText(title) && ceos.size() > 0) {
                sb.append('\n');
                sb.append(title).append(':').append('\n');

                for (int i = 0; i < ceos.size() - 1; i++) {
                    sb.append(ceos.get(i).get_name()).append(',').append(' ');
                }
                sb.append(ceos.get(ceos.size() - 1).get_name()).append('\n');
            }
        }
        sb.append("\nHandelsregister:" + "\n");
        sb.append(format(main_office.get_registry_court_name())).append(' ');
        sb.append(format(main_office.get_registry_court_id())).append("\nUSt-IdNr.: ");
        sb.append(' ').append(format(main_office.get_tax_registration_id())).append('\n');

        String miscellaneous_info = format(main_office.get_miscellaneous_info());
        if (miscellaneous_info.length() > 0) {
            sb.append("Sonstige Informationen: ").append(miscellaneous_info).append('\n');
        }
        sb.append('\n');

        sb.append('\n');

    }

    private static SpannableStringBuilder format(final String text, int typeface) {
        if (text == null) return new SpannableStringBuilder();
        final SpannableStringBuilder formattedText = new SpannableStringBuilder(format(text));
        formattedText.setSpan(new StyleSpan(typeface), 0, formattedText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return formattedText;
    }

    private static String format(final String text) {
        if (text == null) return "";
        return text.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\f", "").replaceAll("\u000B", "").trim();
    }

    public static void fillMellalorImprint(Context context, SpannableStringBuilder sb) {
        String production_company = "Softwareentwicklung";
        String compane_name = "Example Software GmbH & Co. KG";
        String address_street = "Musterstraße 1";
        String plz = "00000 Musterstadt";

        // contact information
        String email_address = "info@example-software.example";
        String web_site = "http://www.example-software.example";
        String phone = "Tel.: (0049) 000 00000 0";
        String fax = "Fax.: (0049) 000 00000111";

        String geschaeftsfuehrer = "Geschäftsführer:";
        String geschaeftsfuehrer_male = "Max Mustermann";
        String geschaeftsfuehrer_male_2 = "Erika Musterfrau";

        String company = "Kommanditgesellschaft Sitz Musterstadt";
        String handelsregister = "Handelsregister: Musterstadt HRA 00000";
        String umsatzsteuer_identifikationsnummer = "USt-ID.: DE 000000000";
        String innehaftende_gesellschafterin = "Pers. haftende Gesellschafterin:";
        String it2_media_gmbh = "Example-Beteiligungs-GmbH";
        String it_2_media_gmbh_sitz = "Sitz Musterstadt, HRB Musterstadt 00000";
        String it_2_media_geschfuehrer = "Geschäftsführer Example-Beteiligungs-GmbH:";

        final SpannableStringBuilder new_spannable_mellalor = format(compane_name, Typeface.BOLD_ITALIC);

        new_spannable_mellalor.setSpan(
                new UnderlineSpan(), 0,
                new_spannable_mellalor.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        final SpannableStringBuilder title_spannable = format(production_company, Typeface.BOLD);
        title_spannable.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Medium), 0, title_spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sb.append('\n')
                .append(title_spannable).append('\n')
                .append('\n')
                .append(new_spannable_mellalor).append('\n')
                .append(address_street).append('\n')
                .append(plz).append('\n')

                .append('\n')
                .append(phone).append('\n')
                .append(fax).append('\n')
                .append("E-Mail: ").append(email_address).append('\n')
                .append("Internet: ").append(web_site).append('\n')

                .append('\n')
                .append(company).append('\n')
                .append(handelsregister).append('\n')
                .append(umsatzsteuer_identifikationsnummer).append('\n')

                .append(geschaeftsfuehrer).append('\n')
                .append(geschaeftsfuehrer_male).append('\n')
                .append(geschaeftsfuehrer_male_2).append('\n')
                .append('\n')

                .append(innehaftende_gesellschafterin).append('\n')
                .append(it2_media_gmbh).append('\n')
                .append(address_street).append('\n')
                .append(it_2_media_gmbh_sitz).append('\n')
                .append('\n')

                .append(it_2_media_geschfuehrer).append('\n')
                .append(geschaeftsfuehrer_male).append(", ").append(geschaeftsfuehrer_male_2).append('\n');

    }

}
