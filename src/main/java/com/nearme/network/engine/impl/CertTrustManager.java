/*
 * Wraps a supplied or platform X509TrustManager and, once its normal checks pass, rejects server
 * chains issued by a user-installed CA as a proxy certificate. A background thread sorts the
 * AndroidCAStore entries into user certificates and system aliases, then sets localCertsLoaded and
 * notifies loadLock. Until that happens, checkServerTrusted tries per-host cached system aliases
 * and otherwise blocks in waitForLocalCerts. Each accepted chain is then recorded per host on a
 * single-thread executor, and a chain the delegate rejects gets a validity or missing-root cause.
 */
package com.nearme.network.engine.impl;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.network.cache.CacheStore;
import com.nearme.network.exception.CertificateValidityException;
import com.nearme.network.exception.ProxyCertificateException;
import com.nearme.network.exception.RootCertificateNotExistException;
import com.nearme.network.util.CertificateUtils;
import com.nearme.network.util.NetworkFlags;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertTrustManager implements X509TrustManager {
	protected X509TrustManager delegate;
	
	 /**
	  * Set from the HTTPS_CHECK property in the constructor; when false, client and server checks
	  * return at once and no issuers are reported.
	  */
	 boolean enabled = true;
	 /**
	  * Maps a leaf DNS name to the ';'-joined system aliases of the CAs that issued its chain; it
	  * is concurrent because the executor writes it while handshake threads read and remove
	  * entries.
	  */
	 Map<String, String> hostAliasCache = new ConcurrentHashMap<String, String>();
	 /**
	  * Maps each system CA to its keystore alias; it is filled by the loader thread under loadLock
	  * and read after localCertsLoaded is set.
	  */
	 Map<X509Certificate, String> systemCertAliases = new HashMap<X509Certificate, String>();
	 /**
	  * Holds user-installed CAs; any chain whose issuer matches one of them is treated as a proxy.
	  */
	 List<X509Certificate> userCerts = new ArrayList<X509Certificate>();
	 /**
	  * Becomes true when loading ends, even if the keystore failed to open or scan, so waiters are
	  * not left blocked.
	  */
	 AtomicBoolean localCertsLoaded = new AtomicBoolean(false);
	 Object loadLock = new Object();
	 KeyStore keyStore;
	 ExecutorService executor;
	 CacheStore cache;

	public CertTrustManager(X509TrustManager tm, CacheStore cache) {
	    this.executor = Executors.newSingleThreadExecutor();
		this.delegate = tm != null ? tm : platformTrustManager();
		this.cache = cache;
		// Boolean.valueOf is true only for "true" in any case, so the default keeps checking on
		// and any other value turns it off here and in the global flag.
		NetworkFlags.httpsCheck
				= Boolean.valueOf(System.getProperty("HTTPS_CHECK", Boolean.TRUE.toString()));
		this.enabled = NetworkFlags.httpsCheck;

		try {
			// If this throws, keyStore can stay null; the loader then scans nothing but still
			// marks loading as done.
			keyStore = KeyStore.getInstance("AndroidCAStore");
			keyStore.load(null, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		
		new Thread(new Runnable(){

			public void run() {
				long start = System.currentTimeMillis();
				// The lock is held for the whole scan, so waitForLocalCerts cannot run against a
				// half-filled list or map.
				synchronized (loadLock) {
					KeyStore ks = keyStore;
					List<X509Certificate> uc = userCerts;
					Map<X509Certificate, String> sc = systemCertAliases;

					if (ks != null && uc != null && sc != null) {
						try {
							Enumeration<String> aliases = ks.aliases();
							while (aliases.hasMoreElements()) {
								String alias = aliases.nextElement();
								Certificate certificate = ks.getCertificate(alias);

								if ((certificate != null) && (certificate instanceof X509Certificate)) {
									// Only aliases prefixed user: or system: are kept; other
									// entries and non-X509 certificates are skipped.
									if (alias.startsWith("user:")) {
										uc.add((X509Certificate) certificate);
									} else if (alias.startsWith("system:")) {
										sc.put((X509Certificate) certificate, alias);
									}
								}
							}
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}

					// The flag is set and notifyAll is called under the same lock that waiters
					// check it under, so a waiter either sees true or is woken.
					localCertsLoaded.set(true);
					loadLock.notifyAll();
				}
				
				if (NetworkFlags.debuggable) {
					long cost = System.currentTimeMillis() - start;
					Log.i("network", "getCertsFromKeyStore costs:" + cost);
				}
				
			}
		}).start();
		
	}
	
	/**
	 * Takes the first X509TrustManager of the default factory initialised with the platform store;
	 * it returns null when there is none or setup fails, which makes every enabled check throw.
	 */
	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Client chains get only the delegate's check; the user-CA rule does not apply to them.
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (!enabled) {
			return;
		}
		if (delegate == null) {
			throw new CertificateException("No X509TrustManager available");
		}
		delegate.checkClientTrusted(chain, authType);
	}

	/**
	 * Synchronized, so server chains on one instance are checked one at a time, including any time
	 * spent waiting for the loader.
	 */
	@Override
	public synchronized void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			if (!enabled) {
				return;
			}
			if (delegate == null) {
				throw new CertificateException("No X509TrustManager available");
			}
			// first, use default CA
			delegate.checkServerTrusted(chain, authType);

			// Starts trusted; only a match with a user CA turns it false.
			boolean trusted = true;
            
            if (NetworkFlags.debuggable) {
                Log.i("network", "isTrusted, localCertsLoaded =" + localCertsLoaded.get());
            }
            
			// Once the keystore has been scanned, user certificates are checked directly, with no
			// cache lookup and no waiting.
			if (localCertsLoaded.get()) {
				// is user certificate
				if (isUserCertificate(chain)) {
					trusted = false;
				}

			} else {
				// use cache
				if (isTrustedUsingCache(chain)) {
					trusted = true;
				} else {
				    waitForLocalCerts();
				    if (isUserCertificate(chain)) {
				        trusted = false;
				    } else {
    				    String host = CertificateUtils.extractDnsName(chain[0]);
    				    // A memory entry that failed to match is dropped, so the task below, which
    				    // writes only absent hosts, computes it again.
    				    if(!TextUtils.isEmpty(host) && localCertsLoaded.get() && hostAliasCache.containsKey(host)) {
    				        
    				        if (NetworkFlags.debuggable) {
    				            Log.i("network", "removeCache, host =" + host);
                            }
    				        
    			            hostAliasCache.remove(host);
    				    }
    				    trusted = true;
				    }
				}
			}

			if (!trusted) {
				// This exception is caught by the last clause rather than the diagnosis clause,
				// and is wrapped in a CertificateException.
				throw new ProxyCertificateException("Proxy Certificate");
			}

			// cache the certs;
			executor.submit(new Runnable() {
				
				@Override
				public void run() {
					String host = CertificateUtils.extractDnsName(chain[0]);
					// Records only when the leaf has a DNS name, loading is done and the host has
					// no memory entry yet.
					if(!TextUtils.isEmpty(host) && localCertsLoaded.get() && !hostAliasCache.containsKey(host)) {
					    
						StringBuilder aliases = new StringBuilder();

						for (X509Certificate serverCert : chain) {
							String serverSubject = serverCert.getIssuerDN().getName().toLowerCase();
							for (X509Certificate sysCert : systemCertAliases.keySet()) {
								String sysSubject = sysCert.getSubjectDN().getName().toLowerCase();
                                
                                if (NetworkFlags.debuggable) {
                                    Log.i("network", "cacheCerts, serverSubject =" + serverSubject + ", sysSubject = " + sysSubject);
                                }
                                
								if (serverSubject.equals(sysSubject)) {
									aliases.append(systemCertAliases.get(sysCert)).append(";");
									break;
								}
							}
						}

						String strAliases = aliases.toString();
						// Nothing is stored when no issuer matched, so such hosts keep taking the
						// waiting path.
						if(!TextUtils.isEmpty(strAliases)) {
						    
	                        if (NetworkFlags.debuggable) {
	                            Log.i("network", "cacheCerts, host =" + host + ", aliases = "+ aliases.toString());
	                        }
	                        
	                        if (cache != null) {
	                            cache.put(host, strAliases);
	                        }
	                        
	                        hostAliasCache.put(host, strAliases);
						}
					}
				}
			});
			

		} catch (CertificateException e) {
			// check validity first
			for (X509Certificate cert : chain) {

				// this will throw if the cert is not yet valid
				// or is expired.
				try {
					cert.checkValidity();
				} catch (CertificateExpiredException e2) {
					throw new CertificateException(new CertificateValidityException("Certificate not validate"));
				} catch (CertificateNotYetValidException e2) {
					throw new CertificateException(new CertificateValidityException("Certificate not validate"));
				}
			}

			// check root certificate
			if (chain != null && chain.length > 0) {
				// The last chain entry is taken as the root, and it must appear as the issuer of
				// some system CA.
				if (!isSystemRootCertificate(chain[chain.length - 1])) {

					throw new CertificateException(new RootCertificateNotExistException("Root certificate not exist"));
				}
			}

			throw e;
		} catch (ProxyCertificateException e) {
			throw new CertificateException(e);
		}  
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		if (!enabled || delegate == null) {
			return new X509Certificate[0];
		}
		return delegate.getAcceptedIssuers();
	}

	/**
	 * Reads the leaf host's aliases from the memory map, falling back to the CacheStore, and
	 * matches the chain against the CAs they name.
	 */
	private boolean isTrustedUsingCache(X509Certificate[] chain) {
		
		String host = CertificateUtils.extractDnsName(chain[0]);
		
		if (NetworkFlags.debuggable) {
			Log.i("network", "isTrustedUsingCache, host =" + host);
		}
		
		List<String> certAliases = new ArrayList<String>();
		
		if (!TextUtils.isEmpty(host)) {
		    String strAliases = null;
		    if (hostAliasCache.containsKey(host)) {
		        strAliases = hostAliasCache.get(host);
		    } else if (cache != null) {
		        strAliases = (String) cache.get(host);
		    }
		    
		    
			if (NetworkFlags.debuggable) {
				Log.i("network", "isTrustedUsingCache, strAliases =" + strAliases);
			}
			
			if (!TextUtils.isEmpty(strAliases)) {
				// For example, "a;b;a;" splits into a, b, a, and the loop keeps [a, b].
				String[] aliases = strAliases.split(";");
				if (aliases != null) {
					for (String alias : aliases) {
						if (!TextUtils.isEmpty(alias) && !certAliases.contains(alias)) {
							certAliases.add(alias);
						}
					}
				}
			}
		}

		return matchSystemCerts(chain, certAliases);
	}

	/**
	 * Returns true as soon as any chain certificate's issuer DN equals, ignoring case, the subject
	 * of a certificate loaded for the aliases; it returns false when loading gives null or nothing
	 * matches.
	 */
	private boolean matchSystemCerts(X509Certificate[] chain, List<String> certAliases) {
		X509Certificate[] sysCerts = CertificateUtils.loadCertificates(certAliases, keyStore);
		
		if (null != sysCerts) {
			try {
				boolean isServer = false;
				for (X509Certificate serverCert : chain) {
					// is Server
					String serverSubject = serverCert.getIssuerDN().getName().toLowerCase();
					if (NetworkFlags.debuggable) {
						Log.i("network", "isAllSysCerts, serverSubject =" + serverSubject);
					}
					
					isServer = false;
					for (X509Certificate sysCert : sysCerts) {
						String sysSubject = sysCert.getSubjectDN().getName().toLowerCase();
						if (NetworkFlags.debuggable) {
							Log.i("network", "isAllSysCerts, systemSubject =" + sysSubject);
						}

						if (serverSubject.equals(sysSubject)) {
							isServer = true;
							break;
						}
					}
					
					if (isServer) {
						break;
					}
	
				}

				if (NetworkFlags.debuggable) {
					Log.i("network", "isAllSysCerts, isServer =" + isServer);
				}
				
				if (!isServer) {
					if (NetworkFlags.debuggable) {
						Log.i("network", "isAllSysCerts, return false ");
					}
					return false;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			if (NetworkFlags.debuggable) {
				Log.i("network", "isAllSysCerts, return true ");
			}
			return true;
		}
		
		if (NetworkFlags.debuggable) {
			Log.i("network", "isAllSysCerts, return false ");
		}
		return false;
	}

	/**
	 * Returns true when any chain certificate's issuer DN equals a user CA's subject DN, ignoring
	 * case; an error while comparing counts as no match.
	 */
	private boolean isUserCertificate(X509Certificate[] chain) {
		try {

			for (X509Certificate serverCert: chain) {
				String serverSubject = serverCert.getIssuerDN().getName().toLowerCase();
				for (X509Certificate cert : userCerts) {
					if (serverSubject.equals(cert.getSubjectDN().getName().toLowerCase())) {
						Log.i("network", "isUserCerts, return true ");
						return true;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		if (NetworkFlags.debuggable) {
			Log.i("network", "isUserCerts, return false ");
		}

		return false;
	}

	/**
	 * Waits for loading, then compares the certificate's subject with each system CA's issuer,
	 * which for a self-signed root is its own subject. An empty map gives false; an error gives
	 * true, so the caller rethrows the original exception.
	 */
	private boolean isSystemRootCertificate(X509Certificate cert) {
		waitForLocalCerts();
		try {
			String display = cert.getSubjectX500Principal().getName();
			for (X509Certificate cacert: systemCertAliases.keySet()) {
				// using unique DN
				if (display.equals(cacert.getIssuerX500Principal().getName())) {
					return true;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return true;
		}
		
		return false;
	}

	/**
	 * Returns at once when loading is done; otherwise it waits on loadLock for the loader's
	 * notifyAll, and an interrupt can end the wait while loading is still unfinished.
	 */
	private void waitForLocalCerts() {
		if (!localCertsLoaded.get()) {
			synchronized (loadLock) {
                if (NetworkFlags.debuggable) {
                    Log.i("network", "waitUntileLocalCertsLoaded, mlock localCertsLoaded =" + localCertsLoaded.get());
                }
                
                // Rechecked under the lock because the loader may finish between the first check
                // and acquiring it; waiting then would miss the notifyAll and never wake.
                if (!localCertsLoaded.get()) {
                    try {
                        if (NetworkFlags.debuggable) {
                            Log.i("network", "waitUntileLocalCertsLoaded, mlock wait");
                        }
                        
                        loadLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
            }
		}
	}

	
}
