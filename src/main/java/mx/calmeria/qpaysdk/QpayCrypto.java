/*
 * Runs the client's key exchanges and server calls: two ECDH exchanges fetch an encrypted key,
 * decrypt it and store it in SharedPreferences, and a set of AsyncTasks POST JSON operations and
 * decode each reply. Every entry point builds the endpoint by appending a path to the base url and
 * starts a fresh task. doInBackground makes the blocking HTTP call and returns a JSONObject, or
 * null after reporting an error. onPostExecute reads the reply and posts a listener callback or a
 * controller continuation through the given Handler. The static private keys link each exchange
 * starter to the task that finishes it, so the starter must run before its reply arrives.
 */
package mx.calmeria.qpaysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import mx.calmeria.qpaysdk.QpayControlador.QpayControlEventos;
import mx.calmeria.qpaysdk.QpayControlador.qpOrigen;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.io.pem.PemObject;
import org.spongycastle.util.io.pem.PemWriter;

class QpayCrypto {

	static {
		// Puts the org.spongycastle BouncyCastleProvider first in the JCA provider list once, when
		// the class loads. Every getInstance call that names "SC" depends on this registration,
		// and lookups that name no provider, such as the RSA KeyFactory and cipher below, consult
		// it before the platform providers.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}
	
	/**
	 * Private half of the pair made by startKeyExchange. SecurityOperationTask.onPostExecute
	 * combines it with the server's public key and sets it back to null once the key is stored.
	 * Because the field is static, a second startKeyExchange before the first reply replaces the
	 * key that reply will be combined with, so only one primary exchange should be pending at a
	 * time.
	 */
	static PrivateKey privateKeyPrimary = null;
	/**
	 * Same role for startKeyExchangeSecondary and KeyRequestTask. It is nulled after a successful
	 * decryption, so each generated pair serves exactly one reply; a repeated reply for the same
	 * pair fails at KeyAgreement.init.
	 */
	static PrivateKey privateKeySecondary = null;
	/**
	 * A new agreement is created for each primary reply and set to null once the derived key is
	 * stored, so it lives only while that reply is processed.
	 */
	static KeyAgreement keyAgreementPrimary = null;
	static KeyAgreement keyAgreementSecondary = null;
	/**
	 * Written only through setBusy, which the primary exchange calls with false after it stores
	 * its key; no method in this class sets it to true.
	 */
	static boolean	busy = false;
    static boolean	initialized = false;
	private static String	keyAliasRsa = "qpclaveRSA";
	private static String keystoreFileName = "a.bks";
	static FileInputStream keystoreStream = null;
	public static String lastResponse = "";
	public static int statusCode = 0;
	public static int pendingCode = 0;
	private static String seedPassword = "SEED_PASSWORD_PLACEHOLDER";
	
	/**
	 * Finishes the secondary exchange. It posts the request built by startKeyExchangeSecondary,
	 * then, on the UI thread, derives the ECDH secret from privateKeySecondary and the server key,
	 * decrypts the server's msj into a key string, and stores it under keyId. When continueFlag is
	 * "1" it asks the controller to continue. Errors reach the listener only in that same case.
	 */
	private static class KeyRequestTask extends AsyncTask<Object, String, Object> {
		/**
		 * Name of the preference entry the decrypted key is written to, taken from params[2].
		 * startKeyExchangeSecondary passes "qpClave" followed by the SHA-256 hex of the id.
		 */
		String keyId = "";
		/**
		 * Taken from params[3], the messageToSign value of the starter. The value "1" turns on
		 * both the continuation after success and every error callback.
		 */
		String continueFlag = "";
		private Context context;
    	/**
    	 * Set by reportError so that onPostExecute, seeing a null result, does not report a second
    	 * "no response" error after doInBackground already reported one.
    	 */
    	boolean failed = false;
    	/**
    	 * handler, listener and controller are filled from params in doInBackground. AsyncTask
    	 * finishes doInBackground before onPostExecute starts, so they are already set when the
    	 * UI-thread code reads them.
    	 */
    	Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	
    	/**
    	 * The Context is kept only for getSharedPreferences in onPostExecute, where the decrypted
    	 * key is saved.
    	 */
    	KeyRequestTask(Context _context) {
            this.context = _context;
        }
    	
		/**
		 * Runs on the UI thread with the value doInBackground returned. A JSONObject means the
		 * server answered; null means the request or parsing failed, and in that case the error
		 * has normally been reported already.
		 */
		@Override
    	protected void onPostExecute(Object result)
    	{

    		String str_baseKey;
    		String pMesj;
    		String pCodigoTransaccion;
    		String pDescripcionCodigo;
    		Commond.logMessage(null, "CRYPTO onPostExecute");
    		if (result != null) {
    			JSONObject jsonObj = (JSONObject) result;
    			
    			// Reads the four reply fields the exchange uses: the server's Base64 public key
    			// (baseKey), the Base64 ciphertext (msj), the status code and its description.
    			str_baseKey = Commond.getJsonString(jsonObj, "baseKey");
    			pMesj = Commond.getJsonString(jsonObj, "msj");
    			pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
    			pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
    			Commond.logMessage(null, "CRYPTO pMesj:" + pMesj);
    			Commond.logMessage(null, "CRYPTO str_baseKey:" + str_baseKey);
    			Commond.logMessage(null, "CRYPTO CodigoTransaccion:" + pCodigoTransaccion);
    			
    			// Any status other than "10000" stops the exchange before any key material is
    			// used, and reportError is called instead.
    			if (!pCodigoTransaccion.equals("10000")) {
    				// The code is only checked to be numeric; the error is always reported as 1022
    				try {
    					Integer.parseInt(pCodigoTransaccion);
    				} catch (NumberFormatException e){
    					// Example: code "X9" with description "fallo" fails to parse, so the
    					// message becomes "estado:X9, error:fallo". A numeric code such as "2005"
    					// leaves the description unchanged. Either way the reported code is 1022.
    					pDescripcionCodigo = "estado:" + pCodigoTransaccion + ", error:" + pDescripcionCodigo;
    				}
    				// reportError posts only when continueFlag is "1", so with any other flag this
    				// refusal reaches no listener.
    				reportError(pDescripcionCodigo, 1022);
    			} else {
                    // The exchange needs both the server public key and the ciphertext. If either
                    // is empty, error 5010 is reported and nothing is stored.
                    if (!str_baseKey.equals("") && !pMesj.equals("")) {
                        try {
                        	
                            //Get the server public key
                        	PublicKey publKey = parsePublicKey(str_baseKey);
                        	
                            //PEM form of the server public key, only for the log
                            StringWriter strwr = new StringWriter();
                            PemWriter pemWrt = new PemWriter(strwr);
                            pemWrt.writeObject(new PemObject("PUBLIC KEY", publKey.getEncoded()));
                            // The flush moves the buffered PEM text into the StringWriter before
                            // it is read for the log line below.
                            pemWrt.flush();
                            pemWrt.close();
                            Commond.logMessage(null, "CRYPTO Public Key from PEM:" + strwr.toString());
                        	
                            // The agreement comes from the "SC" provider and is keyed with the
                            // private key kept by startKeyExchangeSecondary. If that field is
                            // null, because the starter never ran or the key was already used,
                            // init fails and one of the catch blocks below reports it.
                            keyAgreementSecondary = KeyAgreement.getInstance("ECDH", "SC");
                        	keyAgreementSecondary.init(privateKeySecondary);
                        	// Two-party ECDH has a single phase, so lastPhase is true. The server
                        	// key must be on the same curve, secp256k1, as the local pair, or
                        	// doPhase rejects it.
                        	keyAgreementSecondary.doPhase(publKey, true);
                        	Commond.logMessage(null, "CRYPTO keyAgree.getAlgorithm:" + keyAgreementSecondary.getAlgorithm());
                            // Produces the shared secret that the server can derive from its own
                            // private key and the public key sent in pKey.
                            SecretKey sharekey = keyAgreementSecondary.generateSecret("ECDH");
                            
                            String sHexStrShareKey = toHex(sharekey.getEncoded());

                            // Shared secret as the bytes of its decimal digits
                            BigInteger bi = new BigInteger(sHexStrShareKey, 16);
                            // The secret goes bytes → lowercase hex → BigInteger → decimal digits
                            // → the bytes of those digits. Example: secret bytes 0x01 0x00 give
                            // hex "0100", the value 256, and the three bytes of "256". Leading
                            // zero bytes vanish and the value is never negative. The server must
                            // follow the same chain, so no step can be changed alone.
                            byte[] binLocals = bi.toString().getBytes();
                            // msj is standard Base64. Malformed input makes Android's decoder
                            // throw IllegalArgumentException, which the final catch reports as
                            // 3039.
                            byte[] binEncrypt = Base64.decode(pMesj, Base64.DEFAULT);
                            MessageDigest md = MessageDigest.getInstance("SHA-256");

                            // SHA-256 always yields 32 bytes, whatever the length of the decimal
                            // string.
                            byte[] digest = md.digest(binLocals);
                            Commond.logMessage(null, "CRYPTO binhash length :" + digest.length);

                            // AES key and IV are taken from the hex string of the hash
                            String hexhash = toHex(digest);
                            // The hex form of the hash has 64 characters. Characters 0–15 become
                            // the key and 16–31 the IV, and 32–63 are not used. Example: a hash
                            // starting with byte 0xab gives a key string starting "ab", so the
                            // first two key bytes are the ASCII codes of 'a' and 'b'.
                            String str_aes128 = hexhash.substring(0, 16);
                            String str_iv128 = hexhash.substring(16, 32);

                            // Hex digits are ASCII, so 16 characters give exactly 16 bytes under
                            // any common default charset, which makes this an AES-128 key.
                            SecretKeySpec keyaes = new SecretKeySpec(str_aes128.getBytes(), "AES");

                            IvParameterSpec ivaes = new IvParameterSpec(str_iv128.getBytes());
                            // With NoPadding the ciphertext length must be a multiple of 16 bytes,
                            // or doFinal throws IllegalBlockSizeException (3034). Any filler bytes
                            // in the last block stay in the output.
                            Cipher aesCipher = Cipher.getInstance("AES/CBC/NoPadding");
                            aesCipher.init(Cipher.DECRYPT_MODE, keyaes, ivaes);

                            // CBC decryption with a wrong key or IV does not fail here; it returns
                            // garbled bytes, which are then stored as they are.
                            byte[] decoded = aesCipher.doFinal(binEncrypt);

                            String plainTextQpClaveKey = new String(decoded, "UTF-8");
                            // Removes NUL characters, which remain when the final 16-byte block
                            // was filled out with zero bytes. Example: a 20-byte key sent in 32
                            // bytes keeps 12 trailing NULs until this line.
                            plainTextQpClaveKey = plainTextQpClaveKey.replace("\0", "");
                                
                            //Add Clave to the SharedPreferences
                            SharedPreferences appSharedPrefs = context.getSharedPreferences("QpayALMACEN", Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                            // A value stored earlier under the same keyId is replaced.
                            prefsEditor.putString(keyId, plainTextQpClaveKey);
                            // commit writes the preferences before the continuation is posted, so
                            // the operation that resumes can read the new key.
                            prefsEditor.commit();
                            
                            // The agreement and private key are dropped only after the key is
                            // saved. On any failure above they stay set.
                            keyAgreementSecondary = null;
                        	privateKeySecondary = null;
                        	
                        	// Continuation happens only for flag "1". Otherwise the key is stored
                        	// and nobody is notified.
                        	if (continueFlag.equals("1")) {
                            	// Posting defers fnContinuaOperacion to the handler's thread; it
                            	// runs after this method returns when the handler uses this
                            	// thread's looper.
                            	handler.post(new Runnable() {
                                		public void run() {
                                    		controller.fnContinuaOperacion();
                                		}
                            		});
                        	}
                        } catch (InvalidKeySpecException e) {
                            // Each exception type maps to a fixed message and code. The exception
                            // text goes only to the log, never to the listener.
                            Commond.logMessage(null, "CRYPTO InvalidKeySpecException:" + e.getMessage());
                            reportError("Definición de la clave es inválida",3037);
                        } catch (InvalidKeyException e) {
                            Commond.logMessage(null, "CRYPTO InvalidKeyException:" + e.getMessage());
                            reportError("Clave inválida para el cifrado", 3036);
                        } catch (NoSuchAlgorithmException e) {
                            Commond.logMessage(null, "CRYPTO NoSuchAlgorithmException:" + e.getMessage());
                            reportError("No se pudo realizar el cifrado de datos", 3033);
                        } catch (NoSuchPaddingException e) {
                            Commond.logMessage(null, "CRYPTO NoSuchPaddingException:" + e.getMessage());
                            reportError("No se pudo realizar el cifrado de datos",3032);
                        } catch (BadPaddingException e) {
                            Commond.logMessage(null, "CRYPTO BadPaddingException:" + e.getMessage());
                            reportError("Formato de datos para el cifrado es inválido",3035);
                        } catch (IllegalBlockSizeException e) {
                            Commond.logMessage(null, "CRYPTO IllegalBlockSizeException:" + e.getMessage());
                            reportError("Tamaño de bloque inválido", 3034);
                        } catch (InvalidAlgorithmParameterException e) {
                            Commond.logMessage(null, "CRYPTO InvalidAlgorithmParameterException:" + e.getMessage());
                            // An IV the cipher rejects is reported with the same code, 3034, as a
                            // wrong ciphertext length.
                            reportError("Tamaño de bloque inválido", 3034);
                        } catch (UnsupportedEncodingException e) {
                            Commond.logMessage(null, "CRYPTO UnsupportedEncodingException:" + e.getMessage());
                            reportError("Codificación de clave inválido", 5011);
                        } catch (IOException e) {
                            Commond.logMessage(null, "CRYPTO IOException:" + e.getMessage());
                            reportError("Error de entrada/salida (comunicación)", 3039);
                        } catch (NoSuchProviderException e) {
                            Commond.logMessage(null, "CRYPTO NoSuchProviderException:" + e.getMessage());
                            reportError("No se encotró la definición para el manejador", 3038);
                        } catch (Exception e) {
                            Commond.logMessage(null, "CRYPTO Exception:" + e.getMessage());
                            reportError("Error en obtener la clave", 3039);
                        }


                    } else {
                        // Regresa el error por el Handler
                        reportError("No se encontraron valores en la Respuesta", 5010);
                        Commond.logMessage(null, "CRYPTO No se encontraron valores en la Respuesta");
                    }
                }
    		} else {
    			// A null result after doInBackground already called reportError leaves failed
    			// true, which prevents a duplicate "no response" error.
    			if (!failed)
    				reportError("Sin respuesta del servidor", 5010);
    		}
    	}
    	
        /**
         * Accepts the key with or without PEM armour. It removes the BEGIN/END lines, newlines and
         * spaces, Base64-decodes the rest as X.509 SubjectPublicKeyInfo DER, and builds an EC
         * public key.
         */
        public PublicKey parsePublicKey(String pemPubKey) throws Exception {
        	String keyStr;
        	
        	keyStr = pemPubKey.replace("-----BEGIN PUBLIC KEY-----", "");
        	keyStr = keyStr.replace("-----END PUBLIC KEY-----", "");
        	keyStr = keyStr.replace("\n", "");
        	keyStr = keyStr.replace(" ", "");
        	Commond.logMessage(null, "CRYPTO Public key to load:\n" + keyStr+"\n");
            byte[] encoded = null;
            encoded = Base64.decode(keyStr, Base64.DEFAULT);
            // The "SC" provider accepts "ECDH" as a KeyFactory name for EC keys. This key then
            // feeds doPhase, so it must be an EC key.
            KeyFactory kf = KeyFactory.getInstance("ECDH", "SC");
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encoded);

            Commond.logMessage(null, "CRYPTO x509spec key to load encode:\n" + pubKeySpec.getFormat());
            Commond.logMessage(null,"CRYPTO x509spec key to load Hex:\n" + toHex(pubKeySpec.getEncoded()));
            return kf.generatePublic(pubKeySpec);
        }
    	
        /**
         * Each byte becomes two lowercase hex digits; Formatter treats byte arguments as unsigned
         * for %x. Examples: byte -1 gives "ff", byte 10 gives "0a". The hex output is hashed and
         * sliced above, so the format must not change.
         */
        public String toHex(byte[] bytes) {
           StringBuilder buff = new StringBuilder();
           for (byte b : bytes) {
              buff.append(String.format("%02x", b));
           }
           return buff.toString();
        }

		/**
		 * Runs on a worker thread. The params order (url, JSON body, keyId, continueFlag, handler,
		 * controller, listener) must match the execute call in startKeyExchangeSecondary.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		keyId = (String)params[2];
    		continueFlag = (String)params[3];
    		handler = (Handler)params[4];
    		controller = (QpayControlador)params[5];
    		listener = (QpayControlEventos)params[6];
    		Commond.logMessage("SendRequestClave", "apiRequest:" + apiRequest);
    		
    		// The key id is checked only after all params are assigned, because reportError needs
    		// continueFlag, handler and listener. A null or empty id ends the task with 5008 and
    		// no request.
    		if (null == keyId) {
    			reportError("No se proporcionó el identificador de la clave", 5008);
                return null;
			} else if (keyId.equals("")) {
				reportError("No se proporcionó el identificador de la clave", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		// The body is the JSON text as UTF-8 bytes, sent as is.
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                // A malformed url makes URI throw URISyntaxException, reported as 5008.
                httpPost.setURI(new URI(apiRequest));	                
                
                // This blocking call is why the request runs in doInBackground rather than on the
                // UI thread.
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                
                Commond.logMessage("doInBackground", "responseStr" + responseStr);
                // Unlike the operation tasks, this reply is always parsed as plain JSON; there is
                // no AES step.
                JSONObject jsonObj = new JSONObject(responseStr);
                return jsonObj;
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
            	Commond.logMessage("doInBackground", "responseStr" + e.getMessage());
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            }
            // Reached only after a catch has called reportError, so onPostExecute sees null with
            // failed already set.
            return null;
		}
		
		/**
		 * Can be called from either thread, because it only marks failure and posts. failed is set
		 * even when continueFlag is not "1", so that case is silent from start to end.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
				// Regresa el error por el Handler
			if (continueFlag.equals("1")) {
				failed = true;
				handler.post(new Runnable() {
					public void run() {
						listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpRealizaTransaccion_nivel1);
						}

					});

			}
        }
	}
	
	/**
	 * Finishes the primary exchange. It works like KeyRequestTask, with four differences: a
	 * numeric server code is passed through as the error code, success always triggers
	 * fnContinuaOperacion, success calls setBusy(false), and every error is posted to the
	 * listener.
	 */
	private static class SecurityOperationTask extends AsyncTask<Object, String, Object> {
		private Context context;
    	boolean failed = false;
    	Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
		/**
		 * Taken from params[4]. startKeyExchange passes "qpClave" plus the SHA-256 hex of the id,
		 * so both exchanges for the same id write the same preference entry.
		 */
		String keyId = "";
    	
    	SecurityOperationTask(Context _context) {
            this.context = _context;
        }
    	
		/**
		 * Same flow as KeyRequestTask.onPostExecute on the UI thread. It differs in the error-code
		 * choice, in the unconditional continuation, and in only logging when fields are missing.
		 */
		@Override
    	protected void onPostExecute(Object result)
    	{

    		String str_baseKey;
    		String pMesj;
    		String pCodigoTransaccion;
    		String pDescripcionCodigo;
    		Commond.logMessage(null, "CRYPTO onPostExecute");
    		if (result != null) {
    			JSONObject jsonObj = (JSONObject) result;

    			str_baseKey = Commond.getJsonString(jsonObj, "baseKey");
    			pMesj = Commond.getJsonString(jsonObj, "msj");
    			pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
    			pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
    			Commond.logMessage(null, "CRYPTO pMesj:" + pMesj);
    			Commond.logMessage(null, "CRYPTO str_baseKey:" + str_baseKey);
    			Commond.logMessage(null, "CRYPTO CodigoTransaccion:" + pCodigoTransaccion);

    			if (!pCodigoTransaccion.equals("10000")) {
    				int errorCode = 1022;
    				try {
    					// Example: code "2005" is reported with errorCode 2005. Code "ERR" fails
    					// to parse, so errorCode stays 1022 and the message becomes "estado:ERR,
    					// error:" followed by the description.
    					errorCode = Integer.parseInt(pCodigoTransaccion);
    				} catch (NumberFormatException e){
    					pDescripcionCodigo = "estado:" + pCodigoTransaccion + ", error:" + pDescripcionCodigo;
    				}
    				reportError(pDescripcionCodigo, errorCode);
    			} else {
                    if (!str_baseKey.equals("") && !pMesj.equals("")) {
                        try {
                        	
                            //Get the server public key
                        	PublicKey publKey = parsePublicKey(str_baseKey);
                        	
                            //PEM form of the server public key, only for the log
                            StringWriter strwr = new StringWriter();
                            PemWriter pemWrt = new PemWriter(strwr);
                            pemWrt.writeObject(new PemObject("PUBLIC KEY", publKey.getEncoded()));
                            pemWrt.flush();
                            pemWrt.close();
                            Commond.logMessage(null, "CRYPTO Public Key from PEM:" + strwr.toString());
                        	
                            // Same derivation as in KeyRequestTask, but keyed with
                            // privateKeyPrimary. Both copies have to match the server's derivation
                            // step for step.
                            keyAgreementPrimary = KeyAgreement.getInstance("ECDH", "SC");
                        	keyAgreementPrimary.init(privateKeyPrimary);
                        	keyAgreementPrimary.doPhase(publKey, true);
                        	Commond.logMessage(null, "CRYPTO keyAgree.getAlgorithm:" + keyAgreementPrimary.getAlgorithm());
                            SecretKey sharekey = keyAgreementPrimary.generateSecret("ECDH");
                            
                            String sHexStrShareKey = toHex(sharekey.getEncoded());

                            // Shared secret as the bytes of its decimal digits
                            BigInteger bi = new BigInteger(sHexStrShareKey, 16);
                            // secret → hex → decimal digits → those digit bytes, as traced in
                            // KeyRequestTask; a secret of 0x01 0x00 again hashes the bytes of
                            // "256".
                            byte[] binLocals = bi.toString().getBytes();
                            byte[] binEncrypt = Base64.decode(pMesj, Base64.DEFAULT);
                            MessageDigest md = MessageDigest.getInstance("SHA-256");

                            byte[] digest = md.digest(binLocals);
                            Commond.logMessage(null, "CRYPTO binhash length :" + digest.length);

                            // AES key and IV are taken from the hex string of the hash
                            String hexhash = toHex(digest);
                            // Key from hex characters 0–15 of the hash and IV from 16–31, exactly
                            // as in the secondary exchange.
                            String str_aes128 = hexhash.substring(0, 16);
                            String str_iv128 = hexhash.substring(16, 32);

                            SecretKeySpec keyaes = new SecretKeySpec(str_aes128.getBytes(), "AES");

                            IvParameterSpec ivaes = new IvParameterSpec(str_iv128.getBytes());
                            Cipher aesCipher = Cipher.getInstance("AES/CBC/NoPadding");
                            aesCipher.init(Cipher.DECRYPT_MODE, keyaes, ivaes);

                            byte[] decoded = aesCipher.doFinal(binEncrypt);

                            String plainTextQpClaveKey = new String(decoded, "UTF-8");
                            // Strips the NUL filler left by NoPadding decryption before the string
                            // is stored.
                            plainTextQpClaveKey = plainTextQpClaveKey.replace("\0", "");

                            //Add Clave to the SharedPreferences
                            SharedPreferences appSharedPrefs = context.getSharedPreferences("QpayALMACEN", Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                            // Writes to the keyId given by startKeyExchange, replacing any earlier
                            // key for that id.
                            prefsEditor.putString(keyId, plainTextQpClaveKey);
                            prefsEditor.commit();

                            // The primary exchange always resumes the controller's pending
                            // operation once the key is saved.
                            handler.post(new Runnable() {
                                public void run() {
                                    controller.fnContinuaOperacion();
                                }
							});

                            // busy is cleared after the continuation is queued but before it runs,
                            // provided the handler uses this thread's looper.
                            setBusy(false);
                            keyAgreementPrimary = null;
                            // The private key is dropped only on success; after a failure it stays
                            // for a later reply.
                            privateKeyPrimary = null;
                        } catch (InvalidKeySpecException e) {
                            Commond.logMessage(null, "CRYPTO InvalidKeySpecException:" + e.getMessage());
                            reportError("Definición de la clave es inválida",3037);
                        } catch (InvalidKeyException e) {
                            Commond.logMessage(null, "CRYPTO InvalidKeyException:" + e.getMessage());
                            reportError("Clave inválida para el cifrado", 3036);
                        } catch (NoSuchAlgorithmException e) {
                            Commond.logMessage(null, "CRYPTO NoSuchAlgorithmException:" + e.getMessage());
                            reportError("No se pudo realizar el cifrado de datos", 3033);
                        } catch (NoSuchPaddingException e) {
                            Commond.logMessage(null, "CRYPTO NoSuchPaddingException:" + e.getMessage());
                            reportError("No se pudo realizar el cifrado de datos",3032);
                        } catch (BadPaddingException e) {
                            Commond.logMessage(null, "CRYPTO BadPaddingException:" + e.getMessage());
                            reportError("Formato de datos para el cifrado es inválido",3035);
                        } catch (IllegalBlockSizeException e) {
                            Commond.logMessage(null, "CRYPTO IllegalBlockSizeException:" + e.getMessage());
                            reportError("Tamaño de bloque inválido", 3034);
                        } catch (InvalidAlgorithmParameterException e) {
                            Commond.logMessage(null, "CRYPTO InvalidAlgorithmParameterException:" + e.getMessage());
                            reportError("Tamaño de bloque inválido", 3034);
                        } catch (UnsupportedEncodingException e) {
                            Commond.logMessage(null, "CRYPTO UnsupportedEncodingException:" + e.getMessage());
                            reportError("Codificación de clave inválido", 5011);
                        } catch (IOException e) {
                            Commond.logMessage(null, "CRYPTO IOException:" + e.getMessage());
                            reportError("Error de entrada/salida (comunicación)", 3039);
                        } catch (NoSuchProviderException e) {
                            Commond.logMessage(null, "CRYPTO NoSuchProviderException:" + e.getMessage());
                            reportError("No se encotró la definición para el manejador", 3038);
                        } catch (Exception e) {
                            Commond.logMessage(null, "CRYPTO Exception:" + e.getMessage());
                            reportError("Error en obtener la clave", 3039);
                        }


                    } else {
						// Only logged: no listener callback follows, and busy is not changed.
						Commond.logMessage(null, "CRYPTO No se encontraron valores en la Respuesta");
                    }
                }
    		} else {
    			// A null result with failed still false means doInBackground returned null without
    			// reporting, so a 5010 error is reported here.
    			if (!failed)
    				reportError("Sin respuesta del servidor", 5010);
    		}
    	}
    	
        /**
         * Same parsing as KeyRequestTask.parsePublicKey: the armour, newlines and spaces are
         * removed, and the Base64 DER is read as an X.509 EC public key from the "SC" provider.
         */
        public PublicKey parsePublicKey(String pemPubKey) throws Exception {
        	String keyStr;
        	
        	keyStr = pemPubKey.replace("-----BEGIN PUBLIC KEY-----", "");
        	keyStr = keyStr.replace("-----END PUBLIC KEY-----", "");
        	keyStr = keyStr.replace("\n", "");
        	keyStr = keyStr.replace(" ", "");
        	Commond.logMessage(null, "CRYPTO Public key to load:\n" + keyStr+"\n");
            byte[] encoded = null;
            encoded = Base64.decode(keyStr, Base64.DEFAULT);
            KeyFactory kf = KeyFactory.getInstance("ECDH", "SC");
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encoded);

            Commond.logMessage(null, "CRYPTO x509spec key to load encode:\n" + pubKeySpec.getFormat());
            Commond.logMessage(null,"CRYPTO x509spec key to load Hex:\n" + toHex(pubKeySpec.getEncoded()));
            return kf.generatePublic(pubKeySpec);
        }
    	
        /**
         * Lowercase two-digit hex per byte, as in the other copies. The shared-secret derivation
         * depends on this exact format.
         */
        public String toHex(byte[] bytes) {
           StringBuilder buff = new StringBuilder();
           for (byte b : bytes) {
              buff.append(String.format("%02x", b));
           }
           return buff.toString();
        }

		/**
		 * Param order differs from KeyRequestTask: url, body, handler, listener, keyId,
		 * controller. It must match the execute call in startKeyExchange.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		keyId = (String)params[4];
    		controller = (QpayControlador)params[5];
    		Commond.logMessage("SendRequestClave", "apiRequest:" + apiRequest);
    		
    		// keyId must be present and non-empty, because it names the preference entry the
    		// decrypted key goes to.
    		if (null == keyId) {
    			reportError("No se proporcionó el identificador de la clave", 5008);
                return null;
			} else if (keyId.equals("")) {
				reportError("No se proporcionó el identificador de la clave", 5008);
                return null;
			}
    		listener = (QpayControlEventos)params[3];
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                
                Commond.logMessage("doInBackground", "responseStr" + responseStr);
                JSONObject jsonObj = new JSONObject(responseStr);
                return jsonObj;
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
            	e.printStackTrace();
            	Commond.logMessage("doInBackground", "Error de entrada/salida: " + e.getMessage());
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            }
            return null;
		}
		
		/**
		 * Unlike the secondary task, this version posts every error, tagged with the
		 * security-operation origin.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
				// Regresa el error por el Handler
				handler.post(new Runnable() {
					public void run() {
						listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpOperacionSecuridad_nivel1);
						}

					});
        }
	}

	/**
	 * Shared flag accessor; SecurityOperationTask calls it with false after a completed primary
	 * exchange.
	 */
	protected static void setBusy(boolean state)
	{
		busy = state;
	}

	protected static String getLastResponse()
	{
		return lastResponse;
	}

	protected static int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * Encrypts inputStr for the holder of an RSA public key given as bare Base64 DER. The text is
	 * encrypted in 200-byte blocks with PKCS#1 v1.5 padding, and the concatenated ciphertext
	 * blocks are returned as Base64. Example: 450 input bytes make blocks of 200, 200 and 50, so a
	 * 2048-bit key yields 3 × 256 = 768 bytes before encoding.
	 */
	protected static String encryptRsa(String publicKey, String inputStr)  throws NoSuchPaddingException, BadPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, InvalidKeyException, InvalidKeySpecException
	{
		String base64EncryptedRsa = null;
		byte[] inputBytes = inputStr.getBytes();
		PublicKey pubKey = parsePublicKey(publicKey);
		// PKCS#1 v1.5 allows at most modulus bytes minus 11 per block. The 200-byte blocks
		// therefore need a key of at least 211 bytes, e.g. 2048-bit (245), or doFinal throws. The
		// "None" mode name is resolved by the provider registered first.
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // Mode 1 selects 200-byte blocks in rsaEncryptBlocks.
        byte[] encryptedChunks = rsaEncryptBlocks(inputBytes, 1, cipher);
        // Base64.DEFAULT wraps output lines at 76 characters and ends with a newline, so a
        // receiver must accept line breaks.
        if (null != encryptedChunks)
        	base64EncryptedRsa = Base64.encodeToString(encryptedChunks, Base64.DEFAULT);
        return base64EncryptedRsa;
	}

	/**
	 * Starts the primary exchange. It makes a fresh secp256k1 pair, keeps the private half in
	 * privateKeyPrimary, and sends the public key with the SHA-256 hex of the id and password and
	 * pOperacion "1". SecurityOperationTask finishes the exchange when the reply arrives.
	 * Exceptions from key generation or JSON building propagate to the caller before any task
	 * starts.
	 */
	public static void startKeyExchange(String randomQpayPenKey, String userPwd, final Handler handler, final QpayControlEventos listener, String url, final Context context, final QpayControlador controller) throws JSONException, NoSuchProviderException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException {
    	String pemPubKey = null;
    	String apiRequest;
	
		// The server's baseKey must be on this same curve, or doPhase in the reply handler fails.
		final ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256k1");
        final KeyPairGenerator g = KeyPairGenerator.getInstance("ECDH", "SC");
        
        g.initialize(ecSpec);	        
        Commond.logMessage(null, "CRYPTO 1.-  Provider: " + g.getProvider().getName());
        final KeyPair key = g.generateKeyPair();
        
        // Stored in the static field before the task starts, so the reply handler can always find
        // it.
        privateKeyPrimary = key.getPrivate();
        
        PublicKey publKey = key.getPublic();
        
        StringWriter strwr = new StringWriter();
        PemWriter pemWrt = new PemWriter(strwr);
        pemWrt.writeObject(new PemObject("PUBLIC KEY", publKey.getEncoded()));
        pemWrt.flush();
        pemWrt.close();
        Commond.logMessage(null, "CRYPTO 1.- publKey getFormat: " + publKey.getFormat());                
        Commond.logMessage(null, "CRYPTO 1.- publKey getAlgorithm: " + publKey.getAlgorithm());
        
        Commond.logMessage(null,"CRYPTO 1.- getAlgorithm:" + g.getAlgorithm());
        
        KeyFactory.getInstance("ECDH", "SC"); 
        
        // Strips the PEM armour and line breaks, leaving single-line Base64 of the DER
        // SubjectPublicKeyInfo. This is the form the server receives as pKey.
        pemPubKey = strwr.toString();
        pemPubKey = pemPubKey.replace("-----BEGIN PUBLIC KEY-----", "");
        pemPubKey = pemPubKey.replace("-----END PUBLIC KEY-----", "");
        pemPubKey = pemPubKey.replace("\n", "");

        Commond.logMessage(null, "CRYPTO 1.- publKey base64: " + pemPubKey);
        Commond.logMessage(null,"CRYPTO 1.- publKey bytes: " + toHex(publKey.getEncoded()));

        // sha256Hex returns null for null input. org.json's put drops a key whose value is null,
        // so a null password sends no pClave, and a null id sends no pID and makes keyId
        // "qpClavenull".
        String SHA256encId = sha256Hex(randomQpayPenKey);
        String SHA256encClave = sha256Hex(userPwd);
        
        // The same formula is used in startKeyExchangeSecondary, so the stored key for an id is
        // found under one predictable name.
        String str_JsonInitKeys = "qpClave" + SHA256encId;
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("pKey", pemPubKey);
		jsonParam.put("pID", SHA256encId);
		jsonParam.put("pClave", SHA256encClave);
		// pOperacion "1" here. The secondary starter sends its messageToSign value instead.
		jsonParam.put("pOperacion", "1");
		// The url is concatenated as is, so it must end with a slash for the path to join
		// correctly.
		apiRequest = url + "qpay/sdk/ws/qpICLP";
		// The argument order must match SecurityOperationTask.doInBackground: url, body, handler,
		// listener, keyId, controller.
		new SecurityOperationTask(context).execute(apiRequest, jsonParam, handler, listener, str_JsonInitKeys, controller);	
	}
	
	/**
	 * Starts the secondary exchange. It has the same steps as startKeyExchange, but the private
	 * key goes to privateKeySecondary, messageToSign becomes pOperacion, and KeyRequestTask
	 * finishes the exchange.
	 */
	public static void startKeyExchangeSecondary(final String randomQpayPenKey, final String url, final Context context, final String messageToSign, final String userPwd, final Handler handler, final QpayControlador controller, final QpayControlEventos listener) throws JSONException, NoSuchProviderException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException {
    	String pemPubKey = null;
    	String apiRequest = "";
    	
		final ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256k1");
        final KeyPairGenerator g = KeyPairGenerator.getInstance("ECDH", "SC");
        
        g.initialize(ecSpec);	        
        Commond.logMessage(null, "CRYPTO 1.-  Provider: " + g.getProvider().getName());
        final KeyPair key = g.generateKeyPair();
        
        // Replaces any pending secondary key; a reply to an earlier secondary request would then
        // be combined with this new key.
        privateKeySecondary = key.getPrivate();
        
        PublicKey publKey = key.getPublic();
        
        StringWriter strwr = new StringWriter();
        PemWriter pemWrt = new PemWriter(strwr);
        pemWrt.writeObject(new PemObject("PUBLIC KEY", publKey.getEncoded()));
        pemWrt.flush();
        pemWrt.close();
        Commond.logMessage(null, "CRYPTO 1.- publKey getFormat: " + publKey.getFormat());                
        Commond.logMessage(null, "CRYPTO 1.- publKey getAlgorithm: " + publKey.getAlgorithm());
        
        Commond.logMessage(null,"CRYPTO 1.- getAlgorithm:" + g.getAlgorithm());
        
        KeyFactory.getInstance("ECDH", "SC"); 
        
        pemPubKey = strwr.toString();
        pemPubKey = pemPubKey.replace("-----BEGIN PUBLIC KEY-----", "");
        pemPubKey = pemPubKey.replace("-----END PUBLIC KEY-----", "");
        pemPubKey = pemPubKey.replace("\n", "");

        Commond.logMessage(null, "CRYPTO 1.- publKey base64: " + pemPubKey);
        Commond.logMessage(null,"CRYPTO 1.- publKey bytes: " + toHex(publKey.getEncoded()));

        String SHA256encId = sha256Hex(randomQpayPenKey);
        String SHA256encClave = sha256Hex(userPwd);
        
        // Same preference name as the primary exchange uses for this id, so either exchange
        // updates the same stored key.
        String str_JsonInitKeys = "qpClave" + SHA256encId;
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("pKey", pemPubKey);
		jsonParam.put("pID", SHA256encId);
		jsonParam.put("pClave", SHA256encClave);
		// messageToSign is used twice: as pOperacion in the request and, through execute, as
		// KeyRequestTask's continueFlag.
		jsonParam.put("pOperacion", messageToSign);
		apiRequest = url + "qpay/sdk/ws/qpICLP";
		// The argument order must match KeyRequestTask.doInBackground: url, body, keyId,
		// continueFlag, handler, controller, listener.
		new KeyRequestTask(context).execute(apiRequest, jsonParam, str_JsonInitKeys, messageToSign, handler, controller, listener);
	}
	
	/**
	 * Each request method appends its endpoint path to url and starts a new task, since an
	 * AsyncTask instance can run only once. qpKeyBase must have at least 16 characters; it
	 * decrypts the reply. This one returns the result through qpRegresaEstadoServicio.
	 */
	protected static void requestServiceStatus(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpEstadoServicio";
		new EstadoServicioTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * The sale reply goes through VentaTask, which also clears the controller's transaction state
	 * and may switch the operation type when ICLP is "1".
	 */
	protected static void requestSale(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpVenta";
		new VentaTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * The reply is delivered through qpRegresaFirma; a code of "30000" triggers a key refresh
	 * instead.
	 */
	protected static void requestSignature(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpFirma";
		new FirmaTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * The history reply is turned into a map of row maps by HistorialTask.
	 */
	protected static void requestHistory(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpHistorial";
		new HistorialTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * VaucherTask decodes the Base64 voucher in the reply into raw bytes.
	 */
	protected static void requestVoucher(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpVaucher";
		new VaucherTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * E-commerce sale; when ICLP in the reply is "1", the controller also continues after the
	 * result is delivered.
	 */
	protected static void requestECommerceSale(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpVentaECommerce";
		new VentaECommerceTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * Cancellation; the reply code is first passed through Commond.mapErrorCode.
	 */
	protected static void requestCancellation(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpCancelacion";
		new CancelacionTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * Refund; handled like a cancellation, with the refund origin and the Monto field added.
	 */
	protected static void requestRefund(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpDevolucion";
		new DevolucionTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * E-commerce cancellation, with its own origin for code mapping and errors.
	 */
	protected static void requestECommerceCancellation(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpCancelacionECommerce";
		new CancelacionECommerceTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * E-commerce refund, with its own origin for code mapping and errors.
	 */
	protected static void requestECommerceRefund(JSONObject jsonObj, Handler handler, QpayControlEventos listener, String qpKeyBase, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpDevolucionECommerce";
		new DevolucionECommerceTask().execute(apiRequest, jsonObj, handler, listener, qpKeyBase, controller);
	}
	
	/**
	 * Sends an empty JSON object, "{}", and needs no key. The reply goes to
	 * controller.fnRegresaFechaHora, not to the listener.
	 */
	protected static void requestDateTime(Handler handler, QpayControlEventos listener, String url, QpayControlador controller) {
		String apiRequest = url + "qpay/sdk/ws/qpFecha";
		JSONObject jsonObj = new JSONObject();
		new CurrentTimeTask().execute(apiRequest, jsonObj, handler, listener, controller);		
	}

    /**
     * Hashes the text with SHA-256 and returns 64 lowercase hex characters. Null input returns
     * null, and so does a missing SHA-256 implementation after its stack trace is printed.
     */
    public static String sha256Hex(String txt)
    {
        byte[] digest = null;
        
        if (txt == null) {
            return null;
        }
        
        // Uses the platform default charset, so non-ASCII text hashes to whatever bytes that
        // charset produces.
        byte[] bytes = txt.getBytes();
        
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            digest = md.digest(bytes);
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    
    /**
     * Splits toCrypt into fixed-size chunks, encrypts each with doFinal, and concatenates the
     * results. doFinal resets the cipher to its initialised state, so one cipher serves every
     * chunk.
     */
    private static byte[] rsaEncryptBlocks(byte[] toCrypt, int mode, Cipher cipher) throws IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        int chunkLength = 200;
        byte[] fullEncoded = new byte[0];
        
        // Mode 1 uses 200-byte chunks; any other mode uses 256.
        if (mode == 1) {
            chunkLength = 200;
        } else {
            chunkLength = 256;
        }
        
        // The first buffer always has the full chunk size. With empty input the loop never runs,
        // and the final doFinal encrypts these 200 zero bytes.
        byte[] tempBuff = new byte[chunkLength];
        for (int i = 0; i < toCrypt.length; i++) {
            // Flushes the filled buffer each time i reaches a chunk boundary, just before byte i
            // is copied.
            if (i > 0 && i % chunkLength == 0) {
                byte[] block = cipher.doFinal(tempBuff);
                fullEncoded = concatBytes(fullEncoded, block);
                // The next buffer is sized to the bytes left, capped at a chunk. Example with 450
                // bytes: at i=200 the new size is 200; at i=400, since 600 > 450, it is 50. With
                // exactly 400 bytes, at i=200 the size is 200, so no empty trailing block appears.
                tempBuff = new byte[((i+chunkLength) > toCrypt.length) ? toCrypt.length-i : chunkLength];
            }
            
            // i % chunkLength restarts at 0 in each new buffer. In the shorter last buffer the
            // indices run from 0 to the remaining count minus 1, so they fit.
            tempBuff[i%chunkLength] = toCrypt[i];
        }
        
        // Encrypts the last buffer, which is full or short, so the tail is never lost.
        byte[] block = cipher.doFinal(tempBuff);
        fullEncoded = concatBytes(fullEncoded, block);
        
        return fullEncoded;
    }
    
    /**
     * Returns a new array with b1 followed by b2; neither input is changed. Called once per block,
     * so the total copying grows with the number of blocks.
     */
    private static byte[] concatBytes(byte[] b1, byte[] b2) {
        byte[] fullbytes = new byte[b1.length+b2.length];
        
        for (int i = 0; i < b1.length; i++) {
            fullbytes[i] = b1[i];
        }
        
        for (int i = 0; i < b2.length; i++) {
            fullbytes[b1.length + i] = b2[i];
        }
        
        return fullbytes;
    }

    /**
     * Lowercase hex with two digits per byte; used by sha256Hex and for logging key bytes.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder buff = new StringBuilder();
        for (byte b : bytes) {
            buff.append(String.format("%02x", b));
        }
        return buff.toString();
    }
	
	/**
	 * Expects bare Base64 of an X.509 DER RSA key. Unlike the EC parsers in the exchange tasks, it
	 * does not strip PEM armour, so BEGIN/END lines break decoding.
	 */
	public static PublicKey parsePublicKey(String pemPubKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encoded = null;
        encoded = Base64.decode(pemPubKey, Base64.DEFAULT);
        // No provider is named, so the first registered provider that offers RSA is used, which
        // the static block makes the Spongy Castle one.
        KeyFactory keyFact = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encoded);
        return keyFact.generatePublic(pubKeySpec);
    }

	/**
	 * Sends an e-commerce cancellation and reads the reply, which is either plain JSON or
	 * AES-encrypted Base64 JSON. The mapped result goes to qpRegresaCancelacionECommerce. A code
	 * of "30000" instead marks the key for refresh and resumes the controller.
	 */
	private static class CancelacionECommerceTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;
    	
		@Override
		protected void onPostExecute(Object result) {
    		String pCodigoTransaccion;
    		String pDescripcionCodigo;
    		String pNumeroTransaccion;
    		String pCodigoAprobacion;
    		String pFechaTransaccion;
    		String pHoraTransaccion;
    		String pMonto;

			if (result != null) {			
				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, String> transactionMap = new HashMap<String, String>();
				pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
				pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				pNumeroTransaccion = Commond.getJsonString(jsonObj, "NumeroTransaccion");
				pCodigoAprobacion = Commond.getJsonString(jsonObj, "CodigoAprobacion");
				pFechaTransaccion = Commond.getJsonString(jsonObj, "FechaTransaccion");
				pHoraTransaccion = Commond.getJsonString(jsonObj, "HoraTransaccion");
				pMonto = Commond.getJsonString(jsonObj, "Monto");
				
				// When mapErrorCode returns a string, that string replaces the code both in the
				// map and in the "30000" check below, so the branch depends on the mapped value.
				String errorMessage = Commond.mapErrorCode(pCodigoTransaccion, qpOrigen.qpOrigen_qpRealizaCancelacionECommerce);
				if (null != errorMessage)
					pCodigoTransaccion = errorMessage;
				
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);				
				transactionMap.put("NumeroTransaccion", pNumeroTransaccion);
				transactionMap.put("CodigoAprobacion", pCodigoAprobacion);
				transactionMap.put("Monto", pMonto);
				transactionMap.put("FechaTransaccion", pFechaTransaccion);
			    transactionMap.put("HoraTransaccion", pHoraTransaccion);	    
				
				// Every code other than "30000" goes to the listener in the map, whether success
				// or failure. "30000" sets ActualizaClave, informs the controller and continues,
				// and the listener gets nothing for this reply.
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaCancelacionECommerce(transactionMap);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
				}
			} else {
				// Reports "no response" only when doInBackground returned null without having
				// reported an error itself.
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
		
		/**
		 * Posts the error tagged with the e-commerce cancellation origin; failed stops
		 * onPostExecute from adding a second error.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			failed = true;
			handler.post(new Runnable() {
				public void run() {
					listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpRealizaCancelacionECommerce_nivel1);
				}
			});
        }
		
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		// The key must have at least 16 characters because decryptAes uses exactly the first
    		// 16. A 24-character key keeps characters 0–15.
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                // A body containing "{" is taken as plain JSON, and anything else as encrypted.
                // Base64 has no "{", so an encrypted reply never takes the JSON branch.
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	// The decrypted text must itself be a JSON object, or the JSONException catch
                	// reports 3031.
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * Decrypts a Base64 payload with AES/ECB/PKCS5Padding, using the first 16 characters of
		 * qpKeyBase as the raw key bytes, and returns the text in the platform charset. The same
		 * routine is repeated in every operation task and must stay in line with the server's
		 * encryption.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			// Longer keys are cut to 16 characters; callers have already rejected shorter ones.
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			// The key bytes come from the platform charset. A 16-character key with non-ASCII
			// characters can give a length AES rejects, e.g. 17 bytes, which throws
			// InvalidKeyException.
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			// ECB needs no IV. PKCS5 padding is removed on decryption, and a wrong key usually
			// ends in BadPaddingException, reported as 3031.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            // Decodes with the platform default charset before JSON parsing.
            return new String(decrypted);
		}
	}
	
	/**
	 * Sends an e-commerce sale and always delivers the reply map unless the code is "30000". When
	 * the reply's ICLP is "1", a controller continuation is also queued behind the listener
	 * callback.
	 */
	private static class VentaECommerceTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;

		@Override
		protected void onPostExecute(Object result) {
			String pCodigoTransaccion;
			String pDescripcionCodigo;
			String pNumeroTransaccion;
			String pCodigoAprobacion;
			String pDigitosTarjeta;
			String pFechaTransaccion;
			String pHoraTransaccion;
			String pMonto;
			String pICLP;

			if (result != null) {			
				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, String> transactionMap = new HashMap<String, String>();
				pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
				pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				pNumeroTransaccion = Commond.getJsonString(jsonObj, "NumeroTransaccion");
				pCodigoAprobacion = Commond.getJsonString(jsonObj, "CodigoAprobacion");
				pDigitosTarjeta = Commond.getJsonString(jsonObj, "DigitosTarjeta");
				pFechaTransaccion = Commond.getJsonString(jsonObj, "FechaTransaccion");
				pHoraTransaccion = Commond.getJsonString(jsonObj, "HoraTransaccion");
				pDigitosTarjeta = Commond.getJsonString(jsonObj, "DigitosTarjeta");
				pMonto = Commond.getJsonString(jsonObj, "Monto");
				pICLP = Commond.getJsonString(jsonObj, "ICLP");
				
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);				
				transactionMap.put("NumeroTransaccion", pNumeroTransaccion);
				transactionMap.put("CodigoAprobacion", pCodigoAprobacion);
				transactionMap.put("DigitosTarjeta", pDigitosTarjeta);
				transactionMap.put("FechaTransaccion", pFechaTransaccion);
			    transactionMap.put("HoraTransaccion", pHoraTransaccion);	    
			    transactionMap.put("DigitosTarjeta", pDigitosTarjeta);				
				transactionMap.put("Monto", pMonto);
				
				// The listener callback is posted first, and the continuation after it, so on the
				// same handler the result is delivered before the controller continues.
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaVentaECommerce(transactionMap);
						}
					});
					
					Commond.logMessage(null, "Background evalua ICLP");
	        		// ICLP is checked only outside the "30000" branch; during a key refresh it is
	        		// ignored.
	        		if (pICLP.equals("1")) {        			
	        			handler.post(new Runnable() {
							public void run() {
								controller.fnContinuaOperacion();
								}
							});
	        		}
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
				}
			} else {
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
		
		/**
		 * Error origin for e-commerce sales; failed blocks a later duplicate report.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
				// Regresa el error por el Handler  
				handler.post(new Runnable() {
					public void run() {
						listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpRealizaVentaECommerce_nivel1);
						}

					});
        }
		
		/**
		 * Params order url, body, handler, listener, qpKeyBase, controller. The key must be
		 * non-null with at least 16 characters before any request is sent.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                // "{" in the body selects plain JSON; otherwise the body is cleaned of spaces and
                // decrypted.
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * Same AES/ECB/PKCS5 decryption as in the other tasks: the first 16 key characters are the
		 * key bytes, the payload is Base64.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Queries the service status and passes just CodigoTransaccion and DescripcionCodigo to
	 * qpRegresaEstadoServicio, unless the code is "30000", which triggers the key refresh path.
	 */
	private static class EstadoServicioTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;
    	
		@Override
		protected void onPostExecute(Object result) {
			String pCodigoTransaccion;
			String pDescripcionCodigo;

			if (result != null) {			
				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, String> transactionMap = new HashMap<String, String>();
				pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
				pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);				
				
				// This task does not call mapErrorCode, so the raw server code is both checked and
				// delivered.
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaEstadoServicio(transactionMap);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
				}
			} else {
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
		
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
				// Regresa el error por el Handler  
				handler.post(new Runnable() {
					public void run() {
						listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpObtenEstadoServicio_nivel1);
						}

					});
        }
		
		/**
		 * Same key checks and request steps as the other operation tasks; the reply may be plain
		 * or encrypted.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            	e.printStackTrace();
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * Same AES/ECB/PKCS5 routine: Base64 in, the first 16 characters of the key as bytes,
		 * platform-charset text out.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Sends a sale, and on every outcome tells the controller the transaction is no longer in
	 * progress. It then may switch the operation type (ICLP "1"), and either refreshes the key
	 * (code "30000") or delivers the full sale map to qpRegresaTransaccion.
	 */
	private static class VentaTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;
    	
		@Override
		protected void onPostExecute(Object result) {
    		
    		String pCodigoTransaccion;
    		String pDescripcionCodigo;
    		String pNumeroTransaccion;
    		String pReferencia;
    		String pCodigoAprobacion;
    		String pDigitosTarjeta;
    		String pFechaTransaccion;
    		String pHoraTransaccion;
    		String pMonto;
    		String pMarcaTarjeta;
    		String pBancoEmisor;
    		String pARQC;
    		String pAID;
    		String pTSI;
    		String pCVM;
    		String pTitular;
    		String pICLP;

			if (result != null) {			
				JSONObject jsonObj = (JSONObject) result;
				//Put returned values in a HashMap
				final HashMap<String, String> transactionMap = new HashMap<String, String>();
				// Each field is copied into the map as soon as it is read, so the map holds the
				// raw code without mapErrorCode.
				pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				
				pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);				
				pNumeroTransaccion = Commond.getJsonString(jsonObj, "NumeroTransaccion");
				transactionMap.put("NumeroTransaccion", pNumeroTransaccion);
				pCodigoAprobacion = Commond.getJsonString(jsonObj, "CodigoAprobacion");
				transactionMap.put("CodigoAprobacion", pCodigoAprobacion);
				pDigitosTarjeta = Commond.getJsonString(jsonObj, "DigitosTarjeta");
				transactionMap.put("DigitosTarjeta", pDigitosTarjeta);
				pFechaTransaccion = Commond.getJsonString(jsonObj, "FechaTransaccion");
			    transactionMap.put("FechaTransaccion", pFechaTransaccion);
				pHoraTransaccion = Commond.getJsonString(jsonObj, "HoraTransaccion");
				transactionMap.put("HoraTransaccion", pHoraTransaccion);
				pReferencia = Commond.getJsonString(jsonObj, "Referencia");
				transactionMap.put("Referencia", pReferencia);
				pMonto = Commond.getJsonString(jsonObj, "Monto");
				transactionMap.put("Monto", pMonto);
				pMarcaTarjeta = Commond.getJsonString(jsonObj, "MarcaTarjeta");
				transactionMap.put("MarcaTarjeta", pMarcaTarjeta);
				pBancoEmisor = Commond.getJsonString(jsonObj, "BancoEmisor");
				transactionMap.put("BancoEmisor", pBancoEmisor);
				pARQC = Commond.getJsonString(jsonObj, "ARQC");
				transactionMap.put("ARQC", pARQC);
				pAID = Commond.getJsonString(jsonObj, "AID");
				transactionMap.put("AID", pAID);
				pTSI = Commond.getJsonString(jsonObj, "TSI");
				transactionMap.put("TSI", pTSI);
				pCVM = Commond.getJsonString(jsonObj, "CVM");
				transactionMap.put("CVM", pCVM);
				pTitular = Commond.getJsonString(jsonObj, "Titular");
				transactionMap.put("Titular", pTitular);
				// ICLP is read only to drive the branch below; it is not put in the map.
				pICLP = Commond.getJsonString(jsonObj, "ICLP");
				
				// Runs directly on the UI thread, before any posted Runnable, so the controller
				// sees the transaction as finished before the callbacks run.
				controller.fnActualizaEstadoTransaccion(false);
        		// With ICLP "1", two Runnables are queued: first the switch to operation type 100
        		// with a continuation, then the "30000" or listener one. The order matters when
        		// both are on the same handler.
        		if (pICLP.equals("1")) {        			
        			Commond.logMessage(null, "onPostExecute Background evalua ICLP");
        			handler.post(new Runnable() {
						public void run() {
							QpayControlador.TipoOperacion = 100;
							controller.fnTipoOperacionEstado(100);
							controller.fnContinuaOperacion();
							}
						});
        		}
        		// Unlike most tasks, the "30000" test comes first here; any other code delivers
        		// the sale map.
        		if (pCodigoTransaccion.equals("30000")) {
        			handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
        		} else {
        			handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaTransaccion(transactionMap);
							}
						});
        		}
			} else {
				if (!failed) {
					// Clears the transaction state and reports; reportError clears it once more,
					// which leaves the same result.
					controller.fnActualizaEstadoTransaccion(false);
					reportError("Sin respuesta del servidor", 5010);
				}
			}
		}
		
        public void reportError(final String errorMessage, final int errorCode)
        {
        	failed = true;
        	// When reportError is called from doInBackground, this call runs on the worker thread,
        	// not through the handler.
        	controller.fnActualizaEstadoTransaccion(false);
			handler.post(new Runnable() {
				public void run() {
					listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpRealizaTransaccion_nivel1);
					}
					});
        }
		
		/**
		 * Params order url, body, handler, listener, qpKeyBase, controller, as passed by
		 * requestSale.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		Commond.logMessage(null, "SendRequestInfoVenta apiRequest:" + apiRequest);
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                // "{" selects plain JSON; otherwise the spaces are removed and the AES payload is
                // decrypted with qpKeyBase.
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "SendRequestInfoVenta responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "SendRequestInfoVenta responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, " SendRequestInfoVenta aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                // Crypto failures are logged with their message rather than a stack trace, and all
                // of them are reported as 3031.
                Commond.logMessage("Error al procesar los datos:", "responseStr" + e.getMessage());
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                Commond.logMessage("Error al procesar los datos:", "responseStr" + e.getMessage());
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				Commond.logMessage("Error al procesar los datos:", "responseStr" + e.getMessage());
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				Commond.logMessage("Error al procesar los datos:", "responseStr" + e.getMessage());
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				Commond.logMessage("Error al procesar los datos:", "responseStr" + e.getMessage());
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
            return null;
		}
		
		/**
		 * AES/ECB/PKCS5 decryption of the Base64 reply, keyed with the first 16 characters of
		 * qpKeyBase.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Sends a signature and delivers the code, description, transaction number and Vaucher text to
	 * qpRegresaFirma. After code mapping, "30000" triggers the key refresh path instead.
	 */
	private static class FirmaTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;
    	
		@Override
		protected void onPostExecute(Object result) {
			String pCodigoTransaccion;
			String pDescripcionCodigo;
			String pNumeroTransaccion;
			String pReferencia;

			if (result != null) {			
				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, String> transactionMap = new HashMap<String, String>();
				pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
				pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				pNumeroTransaccion = Commond.getJsonString(jsonObj, "NumeroTransaccion");
				// The Vaucher field is kept as the raw string under "Vaucher"; it is not
				// Base64-decoded as in VaucherTask.
				pReferencia = Commond.getJsonString(jsonObj, "Vaucher");
				
				// mapErrorCode is called with the qpOrigen_qpRealizaCancelacion origin; a non-null
				// result replaces the code.
				String errorMessage = Commond.mapErrorCode(pCodigoTransaccion, qpOrigen.qpOrigen_qpRealizaCancelacion);
				if (null != errorMessage)
					pCodigoTransaccion = errorMessage;				
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);				
				transactionMap.put("NumeroTransaccion", pNumeroTransaccion);
				transactionMap.put("Vaucher", pReferencia);
				
				// The mapped code decides the branch: anything but "30000" goes to qpRegresaFirma.
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaFirma(transactionMap);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
				}
			} else {
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
		
        /**
         * Errors carry the signature-processing origin; failed stops a duplicate "no response".
         */
        public void reportError(final String errorMessage, final int errorCode)
        {
        	failed = true;
			handler.post(new Runnable() {
				public void run() {
					listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpProcesaFirma_nivel1);
					}
					});
        }
		
		/**
		 * Params order url, body, handler, listener, qpKeyBase, controller. A null key, or one
		 * under 16 characters, ends with 5008 before any request.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * Same AES/ECB/PKCS5 decryption: the first 16 characters of the key as raw bytes, the
		 * payload Base64.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Fetches the transaction history and reshapes it into a map of maps. Entry "0" holds the
	 * overall code and description, and entries "1" to "n" hold one map per row of the
	 * Transacciones array. The whole map goes to qpRegresaHistorial unless the code is "30000".
	 */
	private static class HistorialTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;
    	
    	@Override
		protected void onPostExecute(Object result) {

			if (result != null) {			
				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, HashMap> historyMap = new HashMap<String, HashMap>();
				String pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");

				String pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				HashMap<String, String> transactionMap = new HashMap<String, String>();
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);
				// Key "0" is always present, even with no Transacciones, so the listener always
				// gets the overall status.
				historyMap.put("0", transactionMap);

				// Null when the field is missing or not an array; then only entry "0" is
				// delivered.
				JSONArray transactionsArray = getJsonArray(jsonObj, "Transacciones");
				if (null != transactionsArray) {

					int arr_len = transactionsArray.length();
					Commond.logMessage("UtilSDK", "arr_len Transacciones:"+arr_len);
					
					for (int i=0; i<arr_len; i++) {
						JSONObject row = null;
						// A row that is not a JSON object is skipped after its stack trace is
						// printed, and the loop goes on.
						try {
							row = transactionsArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (null != row) {
							transactionMap = new HashMap<String, String>();
							// The key is the 1-based array position, not a running count. With
							// three rows where the second is unreadable, the keys are "0", "1" and
							// "3".
							String identificador = "" + (i+1);
							transactionMap.put("Identificador", identificador);
							String rowCodigoTransaccion = Commond.getJsonString(row, "CodigoTransaccion");
							transactionMap.put("CodigoTransaccion", rowCodigoTransaccion);
							String rowDescripcionCodigo = Commond.getJsonString(row, "DescripcionCodigo");
							transactionMap.put("DescripcionCodigo", rowDescripcionCodigo);				
							String pNumeroTransaccion = Commond.getJsonString(row, "NumeroTransaccion");
							transactionMap.put("NumeroTransaccion", pNumeroTransaccion);
							String pTipoMovimiento = Commond.getJsonString(row, "TipoMovimiento");
							transactionMap.put("TipoMovimiento", pTipoMovimiento);
							String pOrigenTransaccion = Commond.getJsonString(row, "OrigenTransaccion");
							transactionMap.put("OrigenTransaccion", pOrigenTransaccion);
							String pCodigoAprobacion = Commond.getJsonString(row, "CodigoAprobacion");
							transactionMap.put("CodigoAprobacion", pCodigoAprobacion);
							String pDigitosTarjeta = Commond.getJsonString(row, "DigitosTarjeta");
							transactionMap.put("DigitosTarjeta", pDigitosTarjeta);
							String pFechaTransaccion = Commond.getJsonString(row, "FechaTransaccion");
							transactionMap.put("FechaTransaccion", pFechaTransaccion);
						    String pHoraTransaccion = Commond.getJsonString(row, "HoraTransaccion");
						    transactionMap.put("HoraTransaccion", pHoraTransaccion);
							String pMonto = Commond.getJsonString(row, "Monto");
							transactionMap.put("Monto", pMonto);

							String pTipoTarjeta = Commond.getJsonString(row, "TipoTarjeta");
							transactionMap.put("TipoTarjeta", pTipoTarjeta);
							String pMarcaTarjeta = Commond.getJsonString(row, "MarcaTarjeta");
							transactionMap.put("MarcaTarjeta", pMarcaTarjeta);
							String pBancoEmisor = Commond.getJsonString(row, "BancoEmisor");
							transactionMap.put("BancoEmisor", pBancoEmisor);

							String pARQC = Commond.getJsonString(row, "ARQC");
							transactionMap.put("ARQC", pARQC);
							String pAID = Commond.getJsonString(row, "AID");
							transactionMap.put("AID", pAID);
							String pTSI = Commond.getJsonString(row, "TSI");
							transactionMap.put("TSI", pTSI);
							String pTitular = Commond.getJsonString(row, "Titular");
							transactionMap.put("Titular", pTitular);
							String pSerieLector = Commond.getJsonString(row, "SerieLector");
							transactionMap.put("SerieLector", pSerieLector);
							String pReferencia = Commond.getJsonString(row, "Referencia");
							transactionMap.put("Referencia", pReferencia);
							String pFirmado = Commond.getJsonString(row, "Firmado");
							transactionMap.put("Firmado", pFirmado);
							String pUsuario = Commond.getJsonString(row, "Usuario");
							transactionMap.put("Usuario", pUsuario);
							
							historyMap.put(identificador, transactionMap);
						}
					} // for
				}
				
				// The overall code, not the row codes, decides between delivery and key refresh.
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaHistorial(historyMap);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
				}
			} else {
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
		
		/**
		 * Turns a missing or wrongly typed field into null instead of an exception, so a reply
		 * without Transacciones still gets through.
		 */
		public JSONArray getJsonArray(JSONObject jsonObj, String key) {
			JSONArray obj = null;
			try {
				obj = jsonObj.getJSONArray(key);
			} catch (JSONException e) {
				obj = null;
			}
			return obj;
		}
    	
		/**
		 * Errors carry the history origin; failed blocks a second report from onPostExecute.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
			handler.post(new Runnable() {
				public void run() {
					listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpObtenHistorial_nivel1);
					}

					});
        }
    	
		/**
		 * Params order url, body, handler, listener, qpKeyBase, controller, as passed by
		 * requestHistory.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * AES/ECB/PKCS5 with the first 16 characters of qpKeyBase as key; the decrypted text must
		 * be a JSON object.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Fetches a voucher and delivers it as raw bytes decoded from the reply's Base64 Vaucher
	 * field, with the code, description and transaction number, unless the code is "30000".
	 */
	private static class VaucherTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;

    	@Override
		protected void onPostExecute(Object result) {

			if (result != null) {

				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, Object> transactionMap = new HashMap<String, Object>();
				String pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
				String pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				String pNumeroTransaccion = Commond.getJsonString(jsonObj, "NumeroTransaccion");
				String pVaucher = Commond.getJsonString(jsonObj, "Vaucher");
				
				// A missing or empty Vaucher gives a zero-length array, never null, so the
				// listener can read its length directly.
				byte pReferencia[] = new byte[0];
				if (null != pVaucher && !pVaucher.equals(""))
					pReferencia = Base64.decode(pVaucher, Base64.DEFAULT);
								
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);				
				transactionMap.put("NumeroTransaccion", pNumeroTransaccion);
				transactionMap.put("Vaucher", pReferencia);				
				
				// The raw code, without mapErrorCode, decides delivery or key refresh.
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaVaucher(transactionMap);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
				}
			} else {
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
    	
		/**
		 * Errors carry the voucher origin; failed stops onPostExecute from reporting again.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
				// Regresa el error por el Handler  
				handler.post(new Runnable() {
					public void run() {
						listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpObtenVaucher_nivel1);
						}

					});
        }
		
		/**
		 * Params order url, body, handler, listener, qpKeyBase, controller, as passed by
		 * requestVoucher.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * Same AES/ECB/PKCS5 decryption routine: a Base64 payload and a 16-character key prefix
		 * used as raw bytes.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Sends a card-present cancellation; the mapped result goes to qpRegresaCancelacion, or the
	 * "30000" path refreshes the key.
	 */
	private static class CancelacionTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;
    	
		protected void onPostExecute(Object result) {
			String pCodigoTransaccion;


			if (result != null) {

				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, String> couponMap = new HashMap<String, String>();
				pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
				String pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				String pNumeroTransaccion = Commond.getJsonString(jsonObj, "NumeroTransaccion");
				String pCodigoAprobacion = Commond.getJsonString(jsonObj, "CodigoAprobacion");
				String pFechaTransaccion = Commond.getJsonString(jsonObj, "FechaTransaccion");
				String pHoraTransaccion = Commond.getJsonString(jsonObj, "HoraTransaccion");

				
				// The code is mapped with the cancellation origin; a non-null result replaces it
				// in the map and in the branch test.
				String errorMessage = Commond.mapErrorCode(pCodigoTransaccion, qpOrigen.qpOrigen_qpRealizaCancelacion);
				if (null != errorMessage)
					pCodigoTransaccion = errorMessage;				
				couponMap.put("CodigoTransaccion", pCodigoTransaccion);
				couponMap.put("DescripcionCodigo", pDescripcionCodigo);				
				couponMap.put("NumeroTransaccion", pNumeroTransaccion);
				couponMap.put("CodigoAprobacion", pCodigoAprobacion);
				couponMap.put("FechaTransaccion", pFechaTransaccion);
				couponMap.put("HoraTransaccion", pHoraTransaccion);
				
				// Anything but "30000" after mapping goes to the listener in couponMap.
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaCancelacion(couponMap);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
				}
			} else {
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
		
		/**
		 * Errors carry the cancellation origin; failed suppresses the later "no response" report.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
				// Regresa el error por el Handler  
				handler.post(new Runnable() {
					public void run() {
						listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpRealizaCancelacion_nivel1);
						}

					});
        }
		
		/**
		 * Params order url, body, handler, listener, qpKeyBase, controller, as passed by
		 * requestCancellation.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
				    return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * AES/ECB/PKCS5 decryption keyed with the first 16 characters of qpKeyBase.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Sends a card-present refund; the mapped result, including Monto, goes to
	 * qpRegresaDevolucion, or "30000" triggers the key refresh path.
	 */
	private static class DevolucionTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;
    	
    	@Override
		protected void onPostExecute(Object result) {
			String pCodigoTransaccion;


			if (result != null) {

				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, String> transactionMap = new HashMap<String, String>();
				pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");

				String pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				String pNumeroTransaccion = Commond.getJsonString(jsonObj, "NumeroTransaccion");
				String pCodigoAprobacion = Commond.getJsonString(jsonObj, "CodigoAprobacion");
				String pFechaTransaccion = Commond.getJsonString(jsonObj, "FechaTransaccion");
				String pHoraTransaccion = Commond.getJsonString(jsonObj, "HoraTransaccion");
				String pMonto = Commond.getJsonString(jsonObj, "Monto");
				
				// Code mapping uses the refund origin; a non-null mapping replaces the code.
				String errorMessage = Commond.mapErrorCode(pCodigoTransaccion, qpOrigen.qpOrigen_qpRealizaDevolucion);
				if (null != errorMessage)
					pCodigoTransaccion = errorMessage;				
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);				
				transactionMap.put("NumeroTransaccion", pNumeroTransaccion);
				transactionMap.put("CodigoAprobacion", pCodigoAprobacion);
				transactionMap.put("FechaTransaccion", pFechaTransaccion);
				transactionMap.put("HoraTransaccion", pHoraTransaccion);
				transactionMap.put("Monto", pMonto);
				
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaDevolucion(transactionMap);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();
							}
						});
				}
			} else {
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
		
		/**
		 * Errors carry the refund origin; failed prevents a second report.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
				// Regresa el error por el Handler  
				handler.post(new Runnable() {
					public void run() {
						listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpRealizaDevolucion_nivel1);
						}
					});
        }
		
		/**
		 * Params order url, body, handler, listener, qpKeyBase, controller, as passed by
		 * requestRefund.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * AES/ECB/PKCS5 decryption with a 16-character key prefix, like the other tasks.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Sends an e-commerce refund; the mapped result goes to qpRegresaDevolucionECommerce, or
	 * "30000" refreshes the key and continues.
	 */
	private static class DevolucionECommerceTask extends AsyncTask<Object, String, Object> {
		Handler handler;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	boolean failed = false;
    	
    	@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				JSONObject jsonObj = (JSONObject) result;
				
				//Put returned values in a HashMap
				final HashMap<String, String> transactionMap = new HashMap<String, String>();
				String pCodigoTransaccion = Commond.getJsonString(jsonObj, "CodigoTransaccion");
				String pDescripcionCodigo = Commond.getJsonString(jsonObj, "DescripcionCodigo");
				String pNumeroTransaccion = Commond.getJsonString(jsonObj, "NumeroTransaccion");
				String pCodigoAprobacion = Commond.getJsonString(jsonObj, "CodigoAprobacion");
				String pFechaTransaccion = Commond.getJsonString(jsonObj, "FechaTransaccion");
				String pHoraTransaccion = Commond.getJsonString(jsonObj, "HoraTransaccion");
				String pMonto = Commond.getJsonString(jsonObj, "Monto");
				
				// Mapped with the e-commerce refund origin before the "30000" test.
				String errorMessage = Commond.mapErrorCode(pCodigoTransaccion, qpOrigen.qpOrigen_qpRealizaDevolucionECommerce);
				if (null != errorMessage)
					pCodigoTransaccion = errorMessage;				
				transactionMap.put("CodigoTransaccion", pCodigoTransaccion);
				transactionMap.put("DescripcionCodigo", pDescripcionCodigo);				
				transactionMap.put("NumeroTransaccion", pNumeroTransaccion);
				transactionMap.put("CodigoAprobacion", pCodigoAprobacion);
				transactionMap.put("FechaTransaccion", pFechaTransaccion);
				transactionMap.put("HoraTransaccion", pHoraTransaccion);
				transactionMap.put("Monto", pMonto);
				
				if (!pCodigoTransaccion.equals("30000")) {
					handler.post(new Runnable() {
						public void run() {
							listener.qpRegresaDevolucionECommerce(transactionMap);
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							QpayControlador.ActualizaClave = 1;
							controller.fnActualizaClaveEstado(1);
							controller.fnContinuaOperacion();							
							}
						});
				}
			} else {
				if (!failed)
					reportError("Sin respuesta del servidor", 5010);
			}
		}
		
		/**
		 * Errors carry the e-commerce refund origin; failed blocks a duplicate.
		 */
		public void reportError(final String errorMessage, final int errorCode)
        {
			this.failed = true;
				// Regresa el error por el Handler  
			handler.post(new Runnable() {
				public void run() {
					listener.qpError(errorMessage, errorCode, qpOrigen.qpOrigen_qpRealizaDevolucionECommerce_nivel1);
					}
				});
        }
		
		/**
		 * Params order url, body, handler, listener, qpKeyBase, controller, as passed by
		 * requestECommerceRefund.
		 */
		protected Object doInBackground(Object... params) {
			String apiRequest = (String)params[0];
    		JSONObject jsonParam = (JSONObject)params[1];
    		handler = (Handler)params[2];
    		listener =  (QpayControlEventos)params[3];
    		String qpKeyBase = (String)params[4];
    		controller = (QpayControlador)params[5];
    		if (null == qpKeyBase) {
    			reportError("Debe proporcionar clave para el cifrado", 5008);
                return null;
			} else if (qpKeyBase.length() < 16) {
				reportError("Tamaño de clave inválida", 5008);
                return null;
			}
    		HttpClient httpClient = Commond.createHttpClient();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                if (responseStr.contains("{")) {
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	JSONObject jsonObj = new JSONObject(responseStr);
                	return jsonObj;
                } else {
                	responseStr = responseStr.replace(" ", ""); //Whitespaces comes from the server, we need to remove them
                	Commond.logMessage(null, "responseStr:" + responseStr);
                	String aesResult = decryptAes(responseStr, qpKeyBase);
                	Commond.logMessage(null, "aesResult:" + aesResult);
                	JSONObject jsonObj = new JSONObject(aesResult);
                	return jsonObj;
                }
            } catch (URISyntaxException e) {
                reportError("Sintaxis de enlace inválido", 5008);
            } catch (ClientProtocolException e) {
                reportError("Error en la comunicación de datos", 5009);
            } catch (IOException e) {
                reportError("Error de entrada/salida (comunicación)", 3039);
            } catch (JSONException e) {
                reportError("Error al procesar los datos", 3031);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchAlgorithmException", 3031);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                reportError("Error al procesar los datos:NoSuchPaddingException", 3031);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:IllegalBlockSizeException", 3031);
			} catch (BadPaddingException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:BadPaddingException", 3031);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				reportError("Error al procesar los datos:InvalidKeyException", 3031);
			}
			return null;
		}
		
		/**
		 * The same AES/ECB/PKCS5 routine that every operation task carries.
		 */
		public static String decryptAes(String b64AesPayload, String qpKeyBase) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
		{
			String aesKey = qpKeyBase;
			if (qpKeyBase.length() > 16)
				aesKey = qpKeyBase.substring(0, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
			byte[] encryptedBytes = Base64.decode(b64AesPayload, Base64.DEFAULT);
			 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            if (null == decrypted)
            	return null;
            return new String(decrypted);
		}
	}
	
	/**
	 * Asks the server for the current date and time and hands it, or an error text, to
	 * controller.fnRegresaFechaHora. No key check or decryption is involved, and the listener is
	 * never called.
	 */
	private static class CurrentTimeTask extends AsyncTask<Object, String, Object> {
		private Handler handler = null;
		/**
		 * Makes sure fnRegresaFechaHora is called at most once per task, even though both
		 * doInBackground and onPostExecute can call deliverResult.
		 */
		private boolean replied = false;
    	QpayControlador.QpayControlEventos listener;
    	QpayControlador controller;
    	
        /**
         * Reads the "fecha" field. An empty value is treated as an invalid reply, and a null
         * result produces a generic error that deliverResult drops if an error was already sent.
         */
        protected void onPostExecute(Object result) {
        	Commond.logMessage(null, "onPostExecute (funcion):FechaHoraTask");
            if (result != null) {
            	JSONObject jsonObj = (JSONObject) result;
            	String pTime = Commond.getJsonString(jsonObj, "fecha");
                Commond.logMessage(null, "pTime:"+pTime);
                // An empty "fecha" gives a null time with an error text, so the controller gets
                // the same shape as on failure.
                if (pTime.equals("")) {
                    deliverResult(null, "Respuesta inválida del servidor, Por favor inicia sesión nuevamente");
                } else {
                    deliverResult(pTime, "OK.");
                }
            } else {
                deliverResult(null, "No se pudo procesar la respuesta del servidor, Por favor inicia sesión nuevamente");
            }
        }
        
        /**
         * pTime is null on every error path. On success errorStr is "OK.", so the controller can
         * tell the cases apart by the null time.
         */
        public void deliverResult(final String pTime, final String errorStr)
        {
            if (!replied) {
            	handler.post(new Runnable() {
            		public void run() {
                        controller.fnRegresaFechaHora(pTime, errorStr);
            		}
            	});
            }
            // Set outside the check and before the Runnable runs. When doInBackground delivers an
            // error, the later call from onPostExecute with a null result is ignored.
            replied = true;
        }

        /**
         * Params order url, body, handler, listener, controller, as passed by requestDateTime;
         * there is no key entry.
         */
        protected Object doInBackground(Object... obj) {
        	Commond.logMessage(null, "doInBackground FechaHoraTask");
        	String apiRequest = (String)obj[0];
    		JSONObject jsonParam = (JSONObject)obj[1];
    		// handler starts as null and is set here, before any deliverResult call can post
    		// through it.
    		handler = (Handler)obj[2];
    		listener = (QpayControlEventos)obj[3];
			controller = (QpayControlador)obj[4];
        	Commond.logMessage(null,"apiRequest:" + apiRequest);
        	
        	HttpClient httpClient = Commond.createHttpClient();
            new BasicCookieStore();
            HttpPost httpPost = new HttpPost(); 
            try {
            	ByteArrayEntity se;
        		se = new ByteArrayEntity(jsonParam.toString().getBytes("UTF8"));
        		httpPost.setEntity(se);
                httpPost.setURI(new URI(apiRequest));	                
                
                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(httpEntity);
                Commond.logMessage(null,"responseStr:" + responseStr);
                JSONObject jsonObj = new JSONObject(responseStr);
                return jsonObj;
            } catch (URISyntaxException e) {
                Commond.logMessage(null,"URISyntaxException:" + e.getMessage());
                deliverResult(null, "Error en la sintaxis de comunicación cliente");
            } catch (ClientProtocolException e) {
                Commond.logMessage(null,"ClientProtocolException:" + e.getMessage());
                deliverResult(null, "Error en la comunicación cliente");
            } catch (IOException e) {
                // Of the I/O failures, only the exact message "No peer certificate" asks the user
                // to check the device clock; any other IOException reports a connection failure.
                if ("No peer certificate".equals(e.getMessage()))
                	deliverResult(null, "Por favor verifica la hora del dispositivo");
                else 
                    deliverResult(null, "No se pudo conectar con el servidor");
                Commond.logMessage(null,"IOException:" + e.getMessage());
            } catch (JSONException e) {
                deliverResult(null, "Respuesta inválida del servidor, Por favor intenta nuevamente");
            }
			// Reached only after a catch has delivered an error, so onPostExecute's null branch
			// finds replied set and sends nothing.
			return null;
        }

	}
}
