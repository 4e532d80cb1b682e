/*
 * Builds the values a session chart screen draws from the static session data in GraficaModel:
 * layout sizes scaled to the canvas, heart-rate and speed zone thresholds, seconds spent in each
 * zone, summary strings and a route polyline fitted to the canvas. initModel must run first, once
 * GraficaModel holds the session. centrarRecorregut fills long_r and lat_r, which setDadesPosicio
 * reads. rotarEsquerra and rotarDreta rebuild those lists in unscaled coordinates, and
 * centrarRecorregutPerRotar maps them back onto the canvas. The selected record idRegistre is
 * shared state, and setV_PolsIVelocitat wraps it into range.
 */
package buyo.roller35.sessionsfetes.model;

import buyo.roller35.model.BD_App;
import buyo.roller35.model.Utils;
import buyo.roller35.pulsometre.PolsModel;

import java.util.ArrayList;


public class GraficaViewModel {

  public final int MAX_ACCELERACIO= 4;

  /**
   * Number of records that fit horizontally right of the left column. For a 1080-wide canvas:
   * (1080 - 230) / 12 = 70.
   */
  public int MAX_REGISTRES_PANTALLA;
  public int ID_REGISTRE_ORIGEN_DIAL;

  public float alsada_dades;

  public float escalaX;
  public float separacio;
  public float velocitat;

  /**
   * Heart-rate zone upper bounds in beats per minute, derived from the percentage table and the
   * current maximum and basal heart rate.
   */
  private int[] taulaZonesPolsAbsoluta;
  /**
   * Static, so it is shared by all instances. It keeps the speed zones in km/h for getV_Zona,
   * while taulaZonesVelocitat holds the converted m/s copy.
   */
  private static float[] zonesVelocitat;
  /**
   * Speed zone upper bounds in m/s. The last entry may be raised above the session's maximum
   * speed.
   */
  public float[] taulaZonesVelocitat;
  public int[] temps_zona_pols;
  public int[] temps_zona_velocitat;
  
  public float posicioX ;
  public float posicioY;
  public int pols;
 
  
 private float cos;
 private float sin;
 private float desX;
 private float desY;
 /**
  * Current route rotation. Each rotate call changes it by one degree, and it wraps back to one
  * degree past about 2π.
  */
 private float radians=0;
 /**
  * Bounds of the rotated route in unscaled coordinates, rebuilt by rotarRecorregut and read by
  * centrarRecorregutPerRotar.
  */
 private float maxX=0;
 private float maxY=0;
 private float minX=1000000000000f;
 private float minY=1000000000000f;
 /**
  * Half the route's extent on each axis. It is used as the route centre because the UTM values are
  * offsets from the minimum.
  */
 private float centreRecorregutX;
 private float centreRecorregutY;
 private float centreCanvasX;
 private float centreCanvasY;


 public String distanciaTotal;
 public String temspTotal;
 public String v_mitja;
 public String v_max;
 public String fc_max;

 public String distanciaFinsPosicio;
 public String tempsFinsPosicio;
 public String vMitjaKm;
 public String tempsKm;

 public String latPunt;
 public String longPunt;


 public float y_velocitat;
 public float y_pols;
	
 public int x_dial;
 public int idRegistre;
 public boolean animacioOk;
 public boolean ultimKm;

 public int id_km;
 
 /**
  * Screen coordinates of every record, aligned by index with the GraficaModel lists. Between
  * rotarRecorregut and centrarRecorregutPerRotar they hold unscaled rotated coordinates instead.
  */
 public ArrayList<Float> lat_r; 
 public ArrayList<Float> long_r; 


 public float y_fi_v, y_fi_p, alsadaZona, x_fi;


	 public int velocitatAnimacio;
	 public int ample_costat_esquerra;
	 public   int ample_dades_sesio ;

public GraficaViewModel(){
 }

/**
 * Every size is scaled from a 540 x 900 reference layout. For example, 1080 x 1800 gives escalaX
 * 2, a left column of 230, y_velocitat 1800 - 370 = 1430, y_pols 714 and alsadaZona 142.6.
 */
public GraficaViewModel initModel(int ample_canvas, int alsada_canvas){

	escalaX= ((float) ample_canvas) / 540;
	float escalaY= ((float) alsada_canvas) /  900;


	ample_costat_esquerra= (int) (115 * escalaX);
	ample_dades_sesio = (int) (150 * escalaX);


	alsada_dades= 185 * escalaY;
	y_velocitat = alsada_canvas-  alsada_dades;
	y_pols=(y_velocitat-2)/2;
	alsadaZona= (y_velocitat-4)/10;




	 separacio= 6 * escalaX;// separa cada registre en punts

	 

	 MAX_REGISTRES_PANTALLA = (int)(ample_canvas - ample_costat_esquerra)/ (int)separacio;// nombre de valors que caben en el canvas
	 ID_REGISTRE_ORIGEN_DIAL= 25;
	 
	 x_dial= ID_REGISTRE_ORIGEN_DIAL * (int) separacio;//posició del diàl
	 
	 // Starts the selection 25 records before the end, so it is negative for sessions shorter than
	 // 25 records until setV_PolsIVelocitat wraps it.
	 idRegistre= GraficaModel.totalRegistres - ID_REGISTRE_ORIGEN_DIAL;
	 	 
	 velocitatAnimacio = 1;


	radians = 0;
	animacioOk= false;
	ultimKm= false;
	// The zone tables must be built before the zone-time counters, which compare every sample
	// against them.
	iniciaTaulaZonesEnAbsolut();
	iniciarTaulaVelocitats();
	setTempsZonaVelocitat();
	setTempsZonaPols();

	carregarDadesFixes();// càrrega  distanciaTotal, temps, velocitat mitja, FC màxima i V màxima

	long_r  = new ArrayList<Float>(GraficaModel.totalRegistres);
	lat_r = new ArrayList<Float>(GraficaModel.totalRegistres);


	return this;
}


 
 private void iniciarTaulaVelocitats(){
	velocitat = 0;

 //this.taulaZonesVelocitat[this.taulaZonesVelocitat.length-1]  guardarà la zona màxima dels registres presentats.
 zonesVelocitat = BD_App.getV_ZonesVelocitat ();
 // Cloned so the divisions below leave the static km/h table unchanged.
 this.taulaZonesVelocitat = zonesVelocitat.clone();

	//velocitats en km/h, s'han de dividir per 3.6 per passar-les a m/s

 for (int x = 0; x < this.taulaZonesVelocitat.length; x++) {

	 this.taulaZonesVelocitat[x] /= 3.6f;

 }
	 int ultima= this.taulaZonesVelocitat.length-1;
	// Raising the top bound to vMax plus 3.6 m/s keeps the fastest sample inside the last zone,
	// both when counting and when drawing.
	if(  GraficaModel.vMax > this.taulaZonesVelocitat[ultima] ){
	   this.taulaZonesVelocitat[ultima] = GraficaModel.vMax +3.6f;//posa una cota una mica superior a la velocitat màxima
	}
}

 
 public void centrarRecorregut(int ample_canvas, int alsada_canvas) {
	float escala;
	// The smaller of the two scale factors is chosen so the whole route fits both the width and
	// the height, keeping its aspect ratio.
	float escalaX= ample_canvas / (GraficaModel.maxX - GraficaModel.minX)  ;
	float escalaY= alsada_canvas / (GraficaModel.maxY - GraficaModel.minY) ;
	if( escalaX < escalaY ){ escala =  escalaX; }else{   escala = escalaY;}
	this.centreRecorregutX= (GraficaModel.maxX-GraficaModel.minX)/2;
	this.centreRecorregutY= (GraficaModel.maxY-GraficaModel.minY)/2;
	this.centreCanvasX = ample_canvas / 2f;
	this.centreCanvasY= alsada_canvas / 2f;
	this.desX= centreCanvasX - this.centreRecorregutX*escala;
	this.desY= centreCanvasY - this.centreRecorregutY*escala;
	   float  x, y;

	   long_r.clear();
	   lat_r.clear();

	  for(int id=0; id< GraficaModel.totalRegistres ; ++id ){

   x  =  GraficaModel.longUTM.get(id).floatValue();
  y = GraficaModel.latUTM.get(id).floatValue();
  
  long_r.add(x * escala + desX);
  // The Y axis is flipped so that north points up, measured from the speed-graph baseline
  // y_velocitat.
  lat_r.add(y_velocitat - (y * escala  + desY));
	  }	
	}

	private void carregarDadesFixes(){
	// Truncates to whole metres and shows kilometres. For example, 12345.6 m gives "12.345 kms.".
	distanciaTotal= (int)(GraficaModel.totalDistancia/1000.0*1000.0) / 1000f +" kms.";
    temspTotal = Utils.get_hh_mm_ss( GraficaModel.totalRegistres );  //calcula el temps amb una llista de 1 segon per registre
    // Each record is one second, so metres per record are m/s. 12345 m over 3600 records gives
    // 3.429 × 36 = 123, which becomes 12.3 km/h, truncated to one decimal.
    v_mitja = (int)(GraficaModel.totalDistancia /GraficaModel.totalRegistres *36.0) / 10f + " km/h"; //3.6 perquè calcula el temps amb una llista de 1 segon per registre;
    v_max = "Vmax: " + Math.round(GraficaModel.vMax*3.6f*100f)/100f +" km/h";
    fc_max	= "FCmax :"+ GraficaModel.polsMax + Utils.get_cor() ;


	}


/**
 * Returns the absolute heart-rate bound in bpm for the zone, not a speed.
 */
public String getStringVzona(int id_taulaZones){
	
	return String.valueOf(taulaZonesPolsAbsoluta[id_taulaZones]);
	
	}


public String getPercentageZona(int id_taulaZones){
	return String.valueOf(BD_App.getV_Zones()  [id_taulaZones]);
}


	public static String getV_Zona (int id_zona){
		return String.valueOf( ((int) GraficaViewModel.zonesVelocitat[id_zona] ));
	}

 /**
  * Heart-rate reserve formula: basal + (max − basal) × pct/100. For example, max 190, basal 60 and
  * 70% give 60 + 130 × 0.7 = 151 bpm. The array returned by BD_App is overwritten in place.
  */
 private void iniciaTaulaZonesEnAbsolut() {//posa els valors definits absoluts, en funció de la FC màxima actual a cada zona definida en percentatges a BD_App.
  
  	taulaZonesPolsAbsoluta = BD_App.getV_Zones();
  	for (int x=0; x< taulaZonesPolsAbsoluta.length ; x++){
  		taulaZonesPolsAbsoluta[x]=Math.round ( ((PolsModel.getFCMax() - BD_App.getV_FBasal())*(taulaZonesPolsAbsoluta[x]/100f)) + ((BD_App.getV_FBasal()    ))  );
  	}
 
  }
	
 public float getMidaText(){
	 return 25 * escalaX;
 }


   public int getN_velocitats(){
  return BD_App.N_VELOCITATS;//retorna el nombre de zones màximes a presentar en el gràfic de velocitats.
   }

 public int getN_Zones(){
  return BD_App.N_ZONES;
  }
 
	/**
	 * Counts samples, which are seconds, per speed zone. A sample above the fifth bound falls in
	 * no zone and is not counted.
	 */
	private void setTempsZonaVelocitat(){
 
	temps_zona_velocitat= new int[taulaZonesVelocitat.length];

  	for (int p=0; p< GraficaModel.llistaVelocitats.size() ; p++){
  	float v_velocitat=	 GraficaModel.llistaVelocitats.get(p);
  	if(v_velocitat  <=  taulaZonesVelocitat[0]   ){  temps_zona_velocitat[0]++;}
  	else if(v_velocitat  <= taulaZonesVelocitat[1] && v_velocitat > taulaZonesVelocitat[0]  ){	temps_zona_velocitat[1]++;}
  	else if(v_velocitat  <= taulaZonesVelocitat[2] && v_velocitat > taulaZonesVelocitat[1]  ){	temps_zona_velocitat[2]++;}
  	else if(v_velocitat  <= taulaZonesVelocitat[3] && v_velocitat > taulaZonesVelocitat[2]  ){	temps_zona_velocitat[3]++;}
  	else if(v_velocitat  <= taulaZonesVelocitat[4] && v_velocitat > taulaZonesVelocitat[3]  ){	temps_zona_velocitat[4]++;}
   	}
 
 }
 

/**
 * Same counting for heart rate. A reading of 0 is skipped as having no pulse data.
 */
private void setTempsZonaPols(){
 
 
 
 temps_zona_pols= new int[BD_App.N_ZONES];

 	for (int p=0; p< GraficaModel.llistaPols.size() ; p++){
 	int v_pols=	 GraficaModel.llistaPols.get(p);
 	if(v_pols != 0 ){
 	if(v_pols  <=  taulaZonesPolsAbsoluta[0]   ){  temps_zona_pols[0]++;}
 	else if(v_pols  <= taulaZonesPolsAbsoluta[1] && v_pols > taulaZonesPolsAbsoluta[0]  ){	temps_zona_pols[1]++;}
 	else if(v_pols  <= taulaZonesPolsAbsoluta[2] && v_pols > taulaZonesPolsAbsoluta[1]  ){	temps_zona_pols[2]++;}
 	else if(v_pols  <= taulaZonesPolsAbsoluta[3] && v_pols > taulaZonesPolsAbsoluta[2]  ){	temps_zona_pols[3]++;}
 	else if(v_pols  <= taulaZonesPolsAbsoluta[4] && v_pols > taulaZonesPolsAbsoluta[3]  ){	temps_zona_pols[4]++;}
 	}
 
 	}


 }
 
 
	/**
	 * Needs long_r and lat_r filled by centrarRecorregut, and idRegistre already in range.
	 */
	public void setDadesPosicio(){
	
		posicioX= ample_costat_esquerra + long_r.get(idRegistre)   ;
		posicioY= lat_r.get(idRegistre)  ;
	
		longPunt= Float.toString(  GraficaModel.lon.get(idRegistre) );
		latPunt= Float.toString(  GraficaModel.lat.get(idRegistre) );
	
	tempsFinsPosicio =Utils.get_hh_mm_ss(idRegistre+1);
	
	float distanciaKm= 1000f;

	// Index of the kilometre containing the point. For example, 2350 m accumulated gives id_km 2.
	id_km= (int) (GraficaModel.llistaDistanciaAcumulada.get(idRegistre)/distanciaKm);

	tempsKm= Utils.getRitme_mm_ss(  GraficaModel.llistaTempsKm.get(  id_km ));

	distanciaFinsPosicio =Float.toString (  (int) (GraficaModel.llistaDistanciaAcumulada.get(idRegistre)/distanciaKm *distanciaKm ) /distanciaKm  );


		// On the final, partial kilometre, the average speed uses its real length. A 5420 m
		// session gives 420 m instead of 1000.
		if( GraficaModel.llistaTempsKm.size() -1  == id_km){
			distanciaKm=  GraficaModel.llistaDistanciaAcumulada.get(GraficaModel.totalRegistres-1) %distanciaKm;
			ultimKm= true;
		}else{
			ultimKm= false;
			
			
		}

	
 	// Metres over seconds times 3.6, truncated to one decimal. For example, 1000 m in 300 s gives
 	// 12.0 km/h.
 	vMitjaKm= Float.toString( (int)(distanciaKm/(GraficaModel.llistaTempsKm.get(  id_km ))*36f)/10f );


	}
	public String getTextKm(){

		if(ultimKm){
			return "Km " + id_km + " a Fi.";
		}else{
			return "Km " + id_km + " a " + (id_km + 1 );
		}

	}
	
	public void setV_PolsIVelocitat(){

		// A negative index wraps back from the end, however far below zero it is. A positive index
		// wraps with the modulo.
		if(idRegistre < 0){
			// Here `%` alone would keep a negative result, so floorMod is used. For example, -3
			// with 100 records becomes 97.
			this.idRegistre= Math.floorMod(this.idRegistre, GraficaModel.totalRegistres);
		}else{
			this.idRegistre= this.idRegistre %  GraficaModel.totalRegistres;	 
		}
		pols=   GraficaModel.llistaPols.get(  this.idRegistre);
		velocitat=  GraficaModel.llistaVelocitats.get( this.idRegistre);  
	}

	public float getY_FMax(){
	
	// Overwrites the current pols with the maximum heart rate, so the selected record's pulse must
	// be reloaded afterwards.
	pols = PolsModel.getFCMax();

		return getY_Pols() ;
	}
	
	/**
	 * Piecewise linear mapping in which every zone gets the same alsadaZona of height, however
	 * wide its speed range. With bounds 2, 3, 4, 5, 6 m/s, alsadaZona 100 and y_velocitat 1000, a
	 * speed of 3.5 m/s gives 1000 − 200 − 50 = 750. Speeds above the top bound are clamped to four
	 * zones.
	 */
	public float getY_Velocitat(){

 	float escalaImatge = 0; 
 	
 	if(velocitat<taulaZonesVelocitat[0]){
 		escalaImatge= alsadaZona / taulaZonesVelocitat[0]; 
   		return y_velocitat - (velocitat * escalaImatge) ;
   	}else if(velocitat<taulaZonesVelocitat[1] && velocitat >= taulaZonesVelocitat[0]){
 		escalaImatge= alsadaZona / (taulaZonesVelocitat[1]-taulaZonesVelocitat[0]);     		
   		return y_velocitat - alsadaZona - ((velocitat-taulaZonesVelocitat[0] )*escalaImatge);
   	}else if(velocitat<taulaZonesVelocitat[2] && velocitat >= taulaZonesVelocitat[1]){
     		 escalaImatge= alsadaZona / (taulaZonesVelocitat[2]-taulaZonesVelocitat[1]);
      		 return y_velocitat - alsadaZona*2 - ((velocitat-taulaZonesVelocitat[1] )*escalaImatge);
   		 }else if(velocitat<taulaZonesVelocitat[3] && velocitat >= taulaZonesVelocitat[2]){
     		 escalaImatge= alsadaZona / (taulaZonesVelocitat[3]-taulaZonesVelocitat[2]);
      		 return y_velocitat- alsadaZona*3 - ((velocitat-taulaZonesVelocitat[2] )*escalaImatge);
   		 }else if(velocitat<=taulaZonesVelocitat[4] && velocitat >= taulaZonesVelocitat[3]){
     		 escalaImatge= alsadaZona / (taulaZonesVelocitat[4]-taulaZonesVelocitat[3]);
     		 return y_velocitat - alsadaZona*4 - ((velocitat-taulaZonesVelocitat[3] )*escalaImatge);     		 
   		 }else if(velocitat>taulaZonesVelocitat[4]    ){
   		 	return  y_velocitat - alsadaZona*4   ;
   		 }
    return 0;
	}

	/**
	 * Same zone mapping as speed, but from the y_pols baseline. A pulse at or above the fifth
	 * bound matches no branch and returns 0.
	 */
	public float getY_Pols(){
		 	float escalaImatge = 0; 

		 	if(pols < taulaZonesPolsAbsoluta[0]){
		 		escalaImatge= alsadaZona / taulaZonesPolsAbsoluta[0]; 
		   		return y_pols - (pols * escalaImatge) ;
		   	}else 	if(pols < taulaZonesPolsAbsoluta[1] && pols >= taulaZonesPolsAbsoluta[0]){
		   			 		escalaImatge= alsadaZona / (taulaZonesPolsAbsoluta[1]-taulaZonesPolsAbsoluta[0]);     		
		   			 		return y_pols - alsadaZona - ((pols -taulaZonesPolsAbsoluta[0] )*escalaImatge);
		   		   	}else if(pols<taulaZonesPolsAbsoluta[2] && pols >= taulaZonesPolsAbsoluta[1]){
		   		     		 escalaImatge= alsadaZona / (taulaZonesPolsAbsoluta[2]-taulaZonesPolsAbsoluta[1]);
		   		      		 return y_pols - alsadaZona*2 - ((pols -taulaZonesPolsAbsoluta[1] )*escalaImatge);
		   		   		 }else if(pols<taulaZonesPolsAbsoluta[3] && pols >= taulaZonesPolsAbsoluta[2]){
		   		     		 escalaImatge= alsadaZona / (taulaZonesPolsAbsoluta[3]-taulaZonesPolsAbsoluta[2]);
		   		      		 return y_pols- alsadaZona*3 - ((pols -taulaZonesPolsAbsoluta[2] )*escalaImatge);
		   		   		 }else if(pols<taulaZonesPolsAbsoluta[4] && pols >= taulaZonesPolsAbsoluta[3]){
		   		     		 escalaImatge= alsadaZona / (taulaZonesPolsAbsoluta[4]-taulaZonesPolsAbsoluta[3]);
		   		     		 return y_pols - alsadaZona*4 - ((pols -taulaZonesPolsAbsoluta[3] )*escalaImatge);     		 
		   		   		 }
	    	return 0;
		}


	/**
	 * Uses the bounds from rotarRecorregut and the canvas centre stored by centrarRecorregut, so
	 * both must have run first. The route's midpoint (max + min) / 2 is placed at the canvas
	 * centre.
	 */
	public void centrarRecorregutPerRotar(int ample_canvas, int alsada_canvas) {

		float escalaX= ample_canvas / (this.maxX-this.minX)  ;
		float escalaY= alsada_canvas / (this.maxY-this.minY) ;
		float escala;
		if( escalaX < escalaY ){ escala =  escalaX; }else{  escala = escalaY;}
		this.desX= this.centreCanvasX - ((this.maxX+this.minX)/2)*escala ;
		this.desY= this.centreCanvasY - ((this.maxY+this.minY)/2)*escala ;
		Object[] auxX= this.long_r.toArray();
		Object[] auxY= this.lat_r.toArray();

		long_r.clear();
		lat_r.clear();

		for(int x=0; x < auxX.length ; ++x){

			long_r.add(( ((Float)auxX[x])*escala + this.desX)    );
			lat_r.add( y_velocitat - (((Float)auxY[x])*escala  + this.desY) );
		}
		// The marker is recomputed because the point moves on screen after rotating.
		this.posicioX= ample_costat_esquerra + long_r.get(this.idRegistre)   ;
		this.posicioY=  lat_r.get(this.idRegistre)  ;

	}

	public void rotarEsquerra() {
		// Steps by one degree, π/180.
		radians-=0.01745329251f;
		if(radians < -6.3){
			radians = -0.01745329251f;
		}
		sin= (float) Math.sin(radians);
		cos= (float) Math.cos(radians);

		rotarRecorregut(sin,cos );

	}



	public void rotarDreta() {
		radians+= 0.01745329251f; // 1 grau en radians
		if(radians > 6.3){ radians = 0.01745329251f; }

		sin= (float) Math.sin(radians);
		cos= (float) Math.cos(radians);
		rotarRecorregut(sin,cos ) ;

	}





	/**
	 Rota el recorregut al voltant del seu centre i recalcula els límits (maxX, maxY, minX, minY).
	 */

	private void rotarRecorregut(float sin, float cos) {

		float x, y,  xOriginal, yOriginal;
		this.maxX=0;
		this.maxY=0;
		this.minX=1000000000000f;
		this.minY=1000000000000f;

		long_r.clear();
		lat_r.clear();



		for (int id = 0; id < GraficaModel.totalRegistres; ++id) {

			 xOriginal  =  GraficaModel.longUTM.get(id).floatValue();//variable x del recorregut inicial
			 yOriginal = GraficaModel.latUTM.get(id).floatValue();//variable y del recorregut inicial

			// Points without coordinates are stored as 0 rather than skipped, so list indices stay
			// aligned with idRegistre. Coordinates are offsets from the minimum, so the westernmost
			// and southernmost points are 0 and still count.
			if(xOriginal >= 0  && yOriginal >= 0) {// obviem els punts sense coordenades

				 x = xOriginal-this.centreRecorregutX;
				 y = yOriginal-this.centreRecorregutY; // posem com a origen de la rotació, el centre del recorregut.


				 // Standard 2D rotation matrix applied around the route centre.
				 float auxX = (x *cos + y * sin);// valor de x rotat
				 float auxY = (-x * sin + y * cos);// valor de y rotat


				 auxX = auxX+this.centreRecorregutX;
				 auxY =auxY +this.centreRecorregutY;// torna a situar l'origen on era.

				if (auxX > maxX) {
					maxX = auxX;
				}
				if (auxX < minX) {//x
					minX = auxX;
				}


				if (auxY > maxY) {
					maxY = auxY;
				}
				if (auxY < minY) {//y
					minY = auxY;
				}

				 x = auxX;

				 y = auxY;

				long_r.add( x);
				lat_r.add(y);

			}else{
				long_r.add(0f);
				lat_r.add(0f);

			}

		}//Fi FOR

	}


}
