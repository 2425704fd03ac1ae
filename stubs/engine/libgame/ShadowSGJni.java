/*
 * Every shadowed SGJni call goes through Record, which appends the name and arguments to FCalls
 * under its lock and prints them, and LastCall scans FCalls from the end under the same lock.
 * Beyond recording, the methods do nothing, and only OnBackButtonPressed, Draw and
 * WebViewWillNavigateTo return a value, taken from the public answer fields that a test may set
 * beforehand.
 */
package libgame;

import com.britetia.squarewords.SGJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native game engine libgame, which is not rebuilt: a Robolectric shadow of SGJni
 * that loads no library, records each call with its arguments in order, prints it, and gives
 * answers that a caller can set.
 */
@Implements(SGJni.class)
public class ShadowSGJni
{
	/**
	 * Each call as its name followed by its arguments.
	 */
	public static final List<Object[]> FCalls = new ArrayList<Object[]>();
	public static boolean FOnBackButtonPressedAnswer = false;
	public static boolean FDrawAnswer = true;
	public static boolean FWebViewWillNavigateToAnswer = true;

	private static void Record(String AName, Object... AArguments)
	{
		Object[] OCall = new Object[AArguments.length + 1];
		OCall[0] = AName;
		System.arraycopy(AArguments, 0, OCall, 1, AArguments.length);
		synchronized (FCalls)
		{
			FCalls.add(OCall);
		}
		System.out.println("SGJni." + AName + Arrays.deepToString(AArguments).replace('[', '(').replace(']', ')'));
	}

	/**
	 * The last call of that name, or null.
	 */
	public static Object[] LastCall(String AName)
	{
		synchronized (FCalls)
		{
			for (int OIndex = FCalls.size() - 1; OIndex >= 0; OIndex--)
				if (FCalls.get(OIndex)[0].equals(AName))
					return FCalls.get(OIndex);
		}
		return null;
	}

	/**
	 * Robolectric runs this empty method in place of SGJni's static initializer, so none of that
	 * class's static setup happens under test.
	 */
	@Implementation
	protected static void __staticInitializer__()
	{
	}

	@Implementation
	protected static void SetAppName(String AppName)
	{
		Record("SetAppName", AppName);
	}

	@Implementation
	protected static void Init(String AOSName, String ADeviceID, String ADeviceName, String ADeviceModel, int AWidth, int AHeight, float AInches, int AMajor, int AMinor, int ARevision, String ADensityName, String AAppVersion, float AInverseDensity)
	{
		Record("Init", AOSName, ADeviceID, ADeviceName, ADeviceModel, AWidth, AHeight, AInches, AMajor, AMinor, ARevision, ADensityName, AAppVersion, AInverseDensity);
	}

	@Implementation
	protected static void InitGL(int surfaceWidth, int surfaceHeight, boolean newContext)
	{
		Record("InitGL", surfaceWidth, surfaceHeight, newContext);
	}

	@Implementation
	protected static boolean OnBackButtonPressed()
	{
		Record("OnBackButtonPressed");
		return FOnBackButtonPressedAnswer;
	}

	@Implementation
	protected static void OnLoaded()
	{
		Record("OnLoaded");
	}

	@Implementation
	protected static void OnSuspending()
	{
		Record("OnSuspending");
	}

	@Implementation
	protected static void OnResumed()
	{
		Record("OnResumed");
	}

	@Implementation
	protected static void OnClosing()
	{
		Record("OnClosing");
	}

	@Implementation
	protected static boolean Draw()
	{
		Record("Draw");
		return FDrawAnswer;
	}

	@Implementation
	protected static void TouchDown(int AID, int AX, int AY)
	{
		Record("TouchDown", AID, AX, AY);
	}

	@Implementation
	protected static void TouchUp(int AID, int AX, int AY)
	{
		Record("TouchUp", AID, AX, AY);
	}

	@Implementation
	protected static void TouchMove(int AID, int AX, int AY)
	{
		Record("TouchMove", AID, AX, AY);
	}

	@Implementation
	protected static void TouchCancel(int AID, int AX, int AY)
	{
		Record("TouchCancel", AID, AX, AY);
	}

	@Implementation
	protected static void LaunchUri(String AUri)
	{
		Record("LaunchUri", AUri);
	}

	@Implementation
	protected static void AdViewDestroyed(int AID)
	{
		Record("AdViewDestroyed", AID);
	}

	@Implementation
	protected static void AdViewFailedToShowAd(int AID)
	{
		Record("AdViewFailedToShowAd", AID);
	}

	@Implementation
	protected static void AdbViewShowingAd(int AID)
	{
		Record("AdbViewShowingAd", AID);
	}

	@Implementation
	protected static void WebViewDestroyed(int AID)
	{
		Record("WebViewDestroyed", AID);
	}

	@Implementation
	protected static boolean WebViewWillNavigateTo(int AID, String AUrl)
	{
		Record("WebViewWillNavigateTo", AID, AUrl);
		return FWebViewWillNavigateToAnswer;
	}

	@Implementation
	protected static void WebViewDidNavigateTo(int AID, String AUrl)
	{
		Record("WebViewDidNavigateTo", AID, AUrl);
	}

	@Implementation
	protected static void WebViewUserClosed(int AID)
	{
		Record("WebViewUserClosed", AID);
	}

	@Implementation
	protected static void WebViewGotCookies(int AID, String ACookies)
	{
		Record("WebViewGotCookies", AID, ACookies);
	}

	@Implementation
	protected static void TextBoxTextChanged(int AID, String AText)
	{
		Record("TextBoxTextChanged", AID, AText);
	}

	@Implementation
	protected static void TextBoxHeightRequirementsChanged(int AID, int AHeight)
	{
		Record("TextBoxHeightRequirementsChanged", AID, AHeight);
	}

	@Implementation
	protected static void TextBoxGotFocus(int AID)
	{
		Record("TextBoxGotFocus", AID);
	}

	@Implementation
	protected static void TextBoxLostFocus(int AID)
	{
		Record("TextBoxLostFocus", AID);
	}

	@Implementation
	protected static void TextBoxEnterPressed(int AID)
	{
		Record("TextBoxEnterPressed", AID);
	}

	@Implementation
	protected static void TextBoxDestroyed(int AID)
	{
		Record("TextBoxDestroyed", AID);
	}

	@Implementation
	protected static void InAppPurchaseClientProductBought(String AProductID, String AReceipt)
	{
		Record("InAppPurchaseClientProductBought", AProductID, AReceipt);
	}

	@Implementation
	protected static void InAppPurchaseClientProductRestored(String AProductID, String AReceipt)
	{
		Record("InAppPurchaseClientProductRestored", AProductID, AReceipt);
	}

	@Implementation
	protected static void InAppPurchaseClientProductNotBought(String AProductID)
	{
		Record("InAppPurchaseClientProductNotBought", AProductID);
	}

	@Implementation
	protected static void RegisterPushToken(String AServiceName, String AToken)
	{
		Record("RegisterPushToken", AServiceName, AToken);
	}

	@Implementation
	protected static void CameraCaptured(String AFileName)
	{
		Record("CameraCaptured", AFileName);
	}

	@Implementation
	protected static void PhotoPickerPhotoPicked(String AFileName)
	{
		Record("PhotoPickerPhotoPicked", AFileName);
	}

	@Implementation
	protected static void SetNetworkAvailable(boolean AValue)
	{
		Record("SetNetworkAvailable", AValue);
	}
}
