/*
 * Gson-readable list of account advantages for the register screen.
 */
package de.dorderia.nwzkompakt.data.model.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The advantages of a free account that the register screen lists. Empty until the server's list
 * has been read.
 */
public class Benefits {

    /**
     * Starts as an empty list, so the no-argument constructor gives [] instead of null; the other
     * constructor stores the given list itself.
     */
    @Expose
    @SerializedName("advantages")
    public List<String> advantages = new ArrayList<>();

    public Benefits() {
    }

    public Benefits(List<String> advantages) {
        this.advantages = advantages;
    }

    @Override
    public String toString() {
        return "Benefits{advantages=" + advantages + '}';
    }
}
