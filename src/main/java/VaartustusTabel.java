/**
 * Builds a truth table with one row per true/false assignment of the given number of variables.
 * genereeri resets the counters and lets väärtusta fill the rows recursively.
 */
public class VaartustusTabel {
		
		
		public boolean[][] genereeri(int muutujaid) {
			// This gives 2^n rows; the first row is all true and the last is all false.
			ridasid = (int) Math.pow(2, muutujaid);
			veerge  = muutujaid;
			genereeritudRidasid = 0;
			tabel = new boolean[ridasid][];
			boolean[] rida = new boolean[muutujaid];
			
			väärtusta(rida, 0);
			
			return tabel;
		}
		
		// Fills the table recursively with every true/false assignment of the variables.
		private void väärtusta(boolean [] rida, int i) {
			if(i<rida.length) {
				rida[i]=true;
				väärtusta(rida, i+1);
				rida[i]=false;
				väärtusta(rida, i+1);
			}			
			else {
				tabel[genereeritudRidasid]=new boolean[rida.length];		
				System.arraycopy(rida, 0, tabel[genereeritudRidasid++], 0, rida.length);
			}
		}
		
		private int genereeritudRidasid;
		private int ridasid;
		private int veerge;
		private boolean[][] tabel;
}
