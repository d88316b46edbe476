/*
 * One institute_list entry: its numeric id and the name shown when picking it.
 */
package belrerio.com.trackyourbus.Models;

public class GetAllInstituteBean {
    private int institute_id;
    private String institute_name;

    public int getInstitute_id() {
        return institute_id;
    }

    public String getInstitute_name() {
        return institute_name;
    }
}
