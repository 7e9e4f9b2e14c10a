/*
 * Adds per-student state to a Ylesanne: the last attempt strings, a text log that only grows,
 * three attempt counters and six error counters. Callers raise the attempt counters one at a time
 * and overwrite the error counters. The derived methods combine the counters into an
 * aborted-attempt count, a solved flag and an error total.
 */
import java.io.Serializable;

// Laiendab Ylesande klassi ning lisab välju lahendamiskatsete, vigade ja logi salvestamiseks
public class TudengiYlesanne extends Ylesanne implements Serializable{
	private String lastSAttempt = "";
	private String lastAttempt = "";
	/**
	 * Only appendLog writes to this buffer, so it grows and is never cleared; getLog returns its
	 * text at the time of the call.
	 */
	private StringBuffer log = new StringBuffer("");
	private int aAttempts = 0, sAttempts = 0, wAttempts = 0;
	private int synErr = 0, locErr = 0, transErr = 0;
	private int locBracErr = 0, locPedErr = 0, ansErr = 0;
	
	public TudengiYlesanne(Ylesanne ylesanne){
		super(ylesanne);
	}

	public String getLastSAttempt() {
		return lastSAttempt;
	}

	public void setLastSAttempt(String lastSAttempt) {
		this.lastSAttempt = lastSAttempt;
	}
	
	public String getLastAttempt() {
		return lastAttempt;
	}

	public void setLastAttempt(String lastAttempt) {
		this.lastAttempt = lastAttempt;
	}

	public void appendLog(String txt){
		log.append(txt);
	}

	public String getLog() {
		return log.toString();
	}
	
	public int getAAttempts() {
		return aAttempts;
	}

	public void incAAttempts() {
		aAttempts++;
	}

	public int getSAttempts() {
		return sAttempts;
	}

	public void incSAttempts() {
		sAttempts++;
	}

	public int getWAttempts() {
		return wAttempts;
	}

	public void incWAttempts() {
		wAttempts++;
	}

	public int getSynErr() {
		return synErr;
	}

	public void setSynErr(int synErr) {
		this.synErr = synErr;
	}

	public int getLocErr() {
		return locErr;
	}

	public void setLocErr(int locErr) {
		this.locErr = locErr;
	}

	public int getTransErr() {
		return transErr;
	}

	public void setTransErr(int transErr) {
		this.transErr = transErr;
	}

	public int getLocBracErr() {
		return locBracErr;
	}

	public void setLocBracErr(int locBracErr) {
		this.locBracErr = locBracErr;
	}

	public int getLocPedErr() {
		return locPedErr;
	}

	public void setLocPedErr(int locPedErr) {
		this.locPedErr = locPedErr;
	}

	public int getAnsErr() {
		return ansErr;
	}

	public void setAnsErr(int ansErr) {
		this.ansErr = ansErr;
	}
	
	/**
	 * Example: aAttempts 5, sAttempts 1 and wAttempts 2 give 5 - 1 - 2 = 2.
	 */
	public int getAbortedAttempts() {
		return aAttempts - sAttempts - wAttempts;
	}
	
	/**
	 * True once incSAttempts has run at least once; sAttempts has no setter, so it stays true
	 * after that.
	 */
	public boolean isSolved(){
		if (sAttempts > 0) return true;
		return false;
	}
	
	/**
	 * Sums four of the six error counters, leaving out locBracErr and locPedErr; synErr 1, locErr
	 * 2, transErr 0 and ansErr 1 give 4.
	 */
	public int getErrCount(){
		return synErr + locErr + transErr + ansErr;
	}
}
