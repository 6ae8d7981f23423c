/*
 * Holds one page of disease lookup results: the paging values total, start and limit, plus the
 * list of items on the page. Each item is an ItemsBean that can be passed between Android
 * components as a Parcel. Its writeToParcel method and its Parcel constructor handle the same
 * fourteen fields in the same order. CREATOR connects that constructor to the framework.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class SelectDiseaseVo extends BaseVo{

    private int total;
    private int start;
    private int limit;
    /**
     * Items on the current page. The paging counters are stored separately and are not checked
     * against the list's size.
     */
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }


    @Keep
    public static class ItemsBean implements Parcelable {

        private String cd;
        private String py;
        private String wb;
        private String na;
        private String cdIcd;
        private String instr;
        private int fgActive;
        private String pkValue;
        private String naIcd;
        private String entityPKField;
        private String entityName;
        private String idDie;
        private String idBdmd;
        private String idTet;

        public String getCd() {
            return cd;
        }

        public void setCd(String cd) {
            this.cd = cd;
        }

        public String getCdIcd() {
            return cdIcd;
        }

        public void setCdIcd(String cdIcd) {
            this.cdIcd = cdIcd;
        }

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public int getFgActive() {
            return fgActive;
        }

        public void setFgActive(int fgActive) {
            this.fgActive = fgActive;
        }

        public String getWb() {
            return wb;
        }

        public void setWb(String wb) {
            this.wb = wb;
        }

        public String getPkValue() {
            return pkValue;
        }

        public void setPkValue(String pkValue) {
            this.pkValue = pkValue;
        }

        public String getNaIcd() {
            return naIcd;
        }

        public void setNaIcd(String naIcd) {
            this.naIcd = naIcd;
        }

        public String getEntityPKField() {
            return entityPKField;
        }

        public void setEntityPKField(String entityPKField) {
            this.entityPKField = entityPKField;
        }

        public String getIdDie() {
            return idDie;
        }

        public void setIdDie(String idDie) {
            this.idDie = idDie;
        }

        public String getNa() {
            return na;
        }

        public void setNa(String na) {
            this.na = na;
        }

        public String getEntityName() {
            return entityName;
        }

        public void setEntityName(String entityName) {
            this.entityName = entityName;
        }

        public String getInstr() {
            return instr;
        }

        public void setInstr(String instr) {
            this.instr = instr;
        }

        public String getIdBdmd() {
            return idBdmd;
        }

        public void setIdBdmd(String idBdmd) {
            this.idBdmd = idBdmd;
        }

        public String getIdTet() {
            return idTet;
        }

        public void setIdTet(String idTet) {
            this.idTet = idTet;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Values are written in a fixed order that the Parcel constructor must read back
            // exactly, with fgActive as the fourth value via writeInt. A new field must be added
            // at the same position in both methods; otherwise every later field reads shifted
            // data.
            dest.writeString(this.cd);
            dest.writeString(this.cdIcd);
            dest.writeString(this.py);
            dest.writeInt(this.fgActive);
            dest.writeString(this.wb);
            dest.writeString(this.pkValue);
            dest.writeString(this.naIcd);
            dest.writeString(this.entityPKField);
            dest.writeString(this.idDie);
            dest.writeString(this.na);
            dest.writeString(this.entityName);
            dest.writeString(this.instr);
            dest.writeString(this.idBdmd);
            dest.writeString(this.idTet);
        }

        /**
         * Public no-argument constructor for creating items directly, outside Parcel
         * unmarshalling.
         */
        public ItemsBean() {
        }

        /**
         * Reads the values back in the order writeToParcel wrote them; the framework reaches it
         * through CREATOR.
         */
        protected ItemsBean(Parcel in) {
            this.cd = in.readString();
            this.cdIcd = in.readString();
            this.py = in.readString();
            this.fgActive = in.readInt();
            this.wb = in.readString();
            this.pkValue = in.readString();
            this.naIcd = in.readString();
            this.entityPKField = in.readString();
            this.idDie = in.readString();
            this.na = in.readString();
            this.entityName = in.readString();
            this.instr = in.readString();
            this.idBdmd = in.readString();
            this.idTet = in.readString();
        }

        /**
         * Android looks up this static field, which must be named CREATOR, to rebuild items from a
         * Parcel.
         */
        public static final Parcelable.Creator<ItemsBean> CREATOR = new Parcelable.Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel source) {
                return new ItemsBean(source);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                // Returns an array of the requested size with every slot null, for the framework
                // to fill.
                return new ItemsBean[size];
            }
        };
    }
}
