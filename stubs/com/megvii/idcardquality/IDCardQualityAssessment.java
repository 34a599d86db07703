// Stand-in for the Megvii ID card image quality checker (vendor library no registry serves).
package com.megvii.idcardquality;

public class IDCardQualityAssessment {

    public void release() {
    }
}
